package com.garrovo.ccpp3dssdk.samplesdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.garrovo.ccpp3dssdk.Harness;
import com.garrovo.ccpp3dssdk.R;
import com.garrovo.ccpp3dssdk.samplesdk.ui_activity.ChallengeActivity;
import com.garrovo.ccpp3dssdk.spec.CompletionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ChallengeFlowTest {
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() {
        harness.server.stop();
    }

    @Test
    public void textChallengeWithTheRightCodeCompletesAuthenticated() throws Exception {
        ChallengeActivity activity = harness.challenge("4000000000000001");
        String info = ((TextView) activity.findViewById(R.id.tvChallengeInformationText)).getText().toString();
        Matcher code = Pattern.compile("\\d{6}").matcher(info);
        code.find();
        ((TextView) activity.findViewById(R.id.edtChallengeText)).setText(code.group());
        activity.findViewById(R.id.btnSubmit).performClick();
        CompletionEvent event = harness.awaitEvent();
        assertEquals("Y", event.getTransactionStatus());
        assertEquals(code.group(), harness.server.creqs.get(1).get("challengeDataEntry").getAsString());
    }
}
