package com.cybevia.muyujy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheAgreement() throws Exception {
        AppHost.launch();
        Dialog dialog = AppHost.latestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        List<String> texts = AppHost.texts(dialog.getWindow().getDecorView());
        System.out.println(texts);
        assertTrue(texts.toString().contains("《隐私政策》"));
    }
}
