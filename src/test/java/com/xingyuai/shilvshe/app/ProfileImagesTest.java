/*
 * Robolectric tests of profile_images.pickImages: the call opens a document picker and parks the
 * reply until the result comes back. Picked files are then copied into the cache, and their paths
 * answer the reply. The count is limited by maxCount, a cancel answers an empty list, and an
 * unreadable file answers READ_FAILED.
 */
package com.xingyuai.shilvshe.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ProfileImagesTest extends ChannelHarness {
    /**
     * Writes a temporary .png whose bytes are its own name, so each copy can be matched to its
     * source.
     */
    private File image(String name) throws Exception {
        return Files.write(Files.createTempFile(name, ".png"), name.getBytes()).toFile();
    }

    @Test
    public void pickedImagesAreCopiedIntoTheCache() throws Exception {
        Reply reply = call("profile_images", "pickImages", "{\"maxCount\":20}");
        Intent intent = picker();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, intent.getAction());
        assertEquals("image/*", intent.getType());
        // maxCount 20 allows multiple selection in the picker intent.
        assertEquals(true, intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals("BUSY", call("profile_images", "pickImages", "{}").code);
        File[] files = {image("a"), image("b"), image("c")};
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, picked(files));
        List<?> paths = (List<?>) reply.value;
        // Three files picked give three paths in the same order, each holding the same bytes as
        // its source.
        assertEquals(3, paths.size());
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), Files.readAllBytes(new File((String) paths.get(i)).toPath()));
        }
    }

    @Test
    public void countIsClampedAndCancelAnswersEmpty() throws Exception {
        Reply cancelled = call("profile_images", "pickImages", "{\"maxCount\":0}");
        Intent intent = picker();
        // The default given is true, so false shows that maxCount 0 was raised to a single image.
        assertFalse(intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // Cancelling answers an empty list, not an error.
        assertEquals(List.of(), cancelled.value);
        Reply two = call("profile_images", "pickImages", "{\"maxCount\":2}");
        shadowOf(activity).receiveResult(picker(), Activity.RESULT_OK, picked(image("a"), image("b"), image("c")));
        // Three images picked with maxCount 2 give only two paths.
        assertEquals(2, ((List<?>) two.value).size());
        Reply missing = call("profile_images", "pickImages", "{}");
        shadowOf(activity).receiveResult(picker(), Activity.RESULT_OK, picked(new File("/no/such/image.png")));
        // A file that cannot be read fails the whole reply with READ_FAILED.
        assertEquals("READ_FAILED", missing.code);
    }
}
