package com.mivizo.thevillage_medi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    @Rule
    public final DemoRestaurant demo = new DemoRestaurant(true);

    /**
     * choice is the child index inside the group; the value that gets posted is not this index.
     */
    private static void answer(ExpressActivity survey, int group, int choice) {
        ((RadioButton) ((RadioGroup) survey.findViewById(group)).getChildAt(choice)).setChecked(true);
    }

    private static String text(ExpressActivity survey, int id) {
        return ((TextView) survey.findViewById(id)).getText().toString();
    }

    @Test
    public void allAnsweredSendPostsTheAnswersWithTheCommentAndThanks() throws Exception {
        ExpressActivity survey = ScreensTest.open(ExpressActivity.class, "en");
        assertEquals("How was the food?", text(survey, R.id.tv_Q1Txt));
        assertEquals("Help us improve", text(survey, R.id.tv_CustomerSatisfactionSurvey));
        answer(survey, R.id.rg1_UpDown, 1);
        answer(survey, R.id.rg2_UpDown, 0);
        answer(survey, R.id.rg3_UpDown, 2);
        // All three groups are answered, so send opens the comment dialog and not the not-complete
        // one.
        survey.findViewById(R.id.btn_Send).performClick();

        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.edt_Phone_No)).setText("555 0123");
        ((EditText) comment.findViewById(R.id.edt_Comments)).setText("Lovely grill");
        ((CheckBox) comment.findViewById(R.id.chc_isUrgent)).setChecked(true);
        comment.findViewById(R.id.btn_Send).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("Thank you for your feedback!", ((TextView) thanks.findViewById(R.id.Dialog_Line_en)).getText().toString());
        // -1 means no button is checked: the survey resets for the next guest as soon as the
        // comment is sent.
        assertEquals(-1, ((RadioGroup) survey.findViewById(R.id.rg1_UpDown)).getCheckedRadioButtonId());

        // The post runs in the background, so the fields are read only after the server has
        // recorded one request.
        TestSupport.waitUntil(() -> demo.server.received("RegAnswers").size() == 1);
        Map<String, String> answers = demo.server.received("RegAnswers").get(0);
        assertEquals("2", answers.get("Q1"));
        assertEquals("0", answers.get("Q2"));
        // Children 1, 0 and 2 arrive as "2", "0" and "1", so each child index maps to its own
        // posted score.
        assertEquals("1", answers.get("Q3"));
        assertEquals("555 0123", answers.get("Col_Phone_No"));
        assertEquals("Lovely grill", answers.get("Col_Remark"));
        // The checked urgent box is sent as "1"; an unchecked one is sent as "0".
        assertEquals("1", answers.get("isUrgent"));
        assertEquals("999", answers.get("Col_Terminal"));
        assertTrue(thanks.isShowing());
        // 7600 ms of looper time is enough for the thanks dialog to close on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7600));
        assertFalse(thanks.isShowing());
    }

    @Test
    public void anUnansweredQuestionShowsNotCompleteAndKeepsTheAnswers() {
        ExpressActivity survey = ScreensTest.open(ExpressActivity.class, "en");
        answer(survey, R.id.rg1_UpDown, 1);
        answer(survey, R.id.rg3_UpDown, 0);
        survey.findViewById(R.id.btn_Send).performClick();
        // With Q2 unanswered, send shows the not-complete dialog and posts nothing.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ly_Express_Not_Complete_Dialog) != null);
        // The answers already given stay checked, so the guest only has to add the missing one.
        assertTrue(((RadioButton) ((RadioGroup) survey.findViewById(R.id.rg1_UpDown)).getChildAt(1)).isChecked());
        assertTrue(((RadioButton) ((RadioGroup) survey.findViewById(R.id.rg3_UpDown)).getChildAt(0)).isChecked());
    }

    /**
     * Picks the first child in each group and returns the dialog that send opens, which is the
     * comment dialog.
     */
    private static Dialog answerAllAndSend(ExpressActivity survey) {
        answer(survey, R.id.rg1_UpDown, 0);
        answer(survey, R.id.rg2_UpDown, 0);
        answer(survey, R.id.rg3_UpDown, 0);
        survey.findViewById(R.id.btn_Send).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void commentDialogPostsByItselfAfterTwoMinutesWithTheLastGuestsAnswersCleared() throws Exception {
        ExpressActivity survey = ScreensTest.open(ExpressActivity.class, "en");
        Dialog first = answerAllAndSend(survey);
        ((EditText) first.findViewById(R.id.edt_Phone_No)).setText("555 0123");
        ((CheckBox) first.findViewById(R.id.chc_isUrgent)).setChecked(true);
        first.findViewById(R.id.btn_Send).performClick();
        TestSupport.waitUntil(() -> demo.server.received("RegAnswers").size() == 1);
        // Eight seconds let the first guest's thanks dialog close before the next guest starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        Dialog comment = answerAllAndSend(survey);
        // The comment dialog is left untouched; two minutes of looper time make it close and post
        // by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(comment.isShowing());
        TestSupport.waitUntil(() -> demo.server.received("RegAnswers").size() == 2);
        // An empty phone and isUrgent "0" show that the first guest's entries were not carried
        // into the second post.
        assertEquals("", demo.server.received("RegAnswers").get(1).get("Col_Phone_No"));
        assertEquals("0", demo.server.received("RegAnswers").get(1).get("isUrgent"));
    }

    @Test
    public void longPressOnTheTitleStoresTheTableNumber() {
        ExpressActivity survey = ScreensTest.open(ExpressActivity.class, "en");
        // A long press on the survey title opens a dialog whose view is a single text field.
        survey.findViewById(R.id.tv_CustomerSatisfactionSurvey).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("12");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseAdapter db = new DatabaseAdapter(survey);
        db.openForRead();
        // The number entered is saved as the Express_TableNumber setting.
        assertEquals("12", db.GetSettingValue("Express_TableNumber"));
        db.close();

        survey.findViewById(R.id.tv_CustomerSatisfactionSurvey).performLongClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with the field left empty is refused with a toast.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location is Empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flipShowsTheQuestionsInArabic() {
        ExpressActivity survey = ScreensTest.open(ExpressActivity.class, "en");
        // Unlike the about-us screen, no looper idle is needed here: the texts change on the click
        // itself.
        survey.findViewById(R.id.btn_LanguageFlipper).performClick();
        assertEquals("كيف كان الطعام؟", text(survey, R.id.tv_Q1Txt));
        assertEquals("ساعدنا كي نتحسن", text(survey, R.id.tv_CustomerSatisfactionSurvey));
        // After the flip, the button offers English as the way back.
        assertEquals("English", text(survey, R.id.btn_LanguageFlipper));
        survey.findViewById(R.id.btn_GoBack).performClick();
        assertTrue(survey.isFinishing());
    }
}
