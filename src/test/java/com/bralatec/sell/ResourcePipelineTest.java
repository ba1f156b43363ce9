/*
 * Checks that a string id from a UI library's R class resolves, in Robolectric's merged resources,
 * to the entry named ui_label_yes and the text "Yes".
 */
package com.bralatec.sell;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void firstCommitIdResolvesToTheResourceOfThatName() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int id = com.zoho.creator.ui.page.R.string.ui_label_yes;
        assertEquals("ui_label_yes", resources.getResourceEntryName(id));
        assertEquals("Yes", resources.getString(id));
    }
}
