package unnamed;

/** The reply that the UI side hands in for one method call; it is answered once. */
public interface ReplyResult extends MethodResult {
}
