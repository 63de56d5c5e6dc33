/*
 * Robolectric tests that drive the appointment screens through their real views and check what the
 * server object recorded. They cover the list with paging and search, adding an appointment with a
 * one-off time, editing and deleting through the swipe menu, and the time picker's checks. The
 * helpers read rows through the list's adapter, click views by their text, open a picker popup and
 * set its wheels, and carry a finished screen's result back to its caller by hand.
 */
package com.bradebex.loganplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradebex.loganplayer.activity.AppointmentActivity;
import com.bradebex.loganplayer.activity.AppointmentEditActivity;
import com.bradebex.loganplayer.activity.AppointmentTimeActivity;
import com.bradebex.loganplayer.activity.HomeActivity;
import com.bradebex.loganplayer.bean.AppointVideoInfo;
import com.bradebex.loganplayer.util.sp.SPUtils;
import com.bradebex.loganplayer.view.wheelView.WheelView;
import com.bradebex.vod.R;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest extends DeviceTestSupport {
    /**
     * Wheel ids in the order pick applies its item indices: year, month, day, hour, minute.
     */
    private static final int[] WHEELS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};

    private AppointmentActivity openList() throws Exception {
        HomeActivity home = loginHome();
        home.findViewById(R.id.activity_home_btn_apm).performClick();
        AppointmentActivity list = startNext(home, AppointmentActivity.class);
        // Waiting for the five rows of the first page lets the list's load finish before any test
        // goes on.
        waitFor(() -> rows(list).size() == 5);
        return list;
    }

    /** The rows on screen as "name/teacher", drawn by the list's adapter. */
    private static List<String> rows(Activity a) {
        ListView lv = a.findViewById(R.id.list);
        ListAdapter adapter = lv.getAdapter();
        List<String> rows = new ArrayList<>();
        // The adapter can be null before the list is set up; only items that are AppointVideoInfo
        // count, which leaves out rows such as the footer.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof AppointVideoInfo) {
                // A fresh view is drawn for each item, so rows scrolled off screen are read too.
                View row = adapter.getView(i, null, lv);
                rows.add(text(row, R.id.tv_name) + "/" + text(row, R.id.tv_person));
            }
        }
        return rows;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing this text. */
    private static boolean click(View v, String label) {
        // Depth first: the first TextView whose text equals the label is clicked, and its
        // performClick result is returned.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks a view bound with xUtils' @Event, which drops a click within 300 ms of the last one. */
    private static void tap(Activity a, int id) throws InterruptedException {
        // Waits just past the 300 ms window, so taps made one after another in a test all
        // register.
        Thread.sleep(310);
        a.findViewById(id).performClick();
    }

    /** Opens the picker of a time label, moves the wheels given (year, month, ...) and confirms. */
    private static View pick(Activity a, int label, int... items) throws InterruptedException {
        tap(a, label);
        // The latest popup is the one the tap above just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View v = popup.getContentView();
        // Wheels past the given items keep their opening values. Example: 10, 0, 0, 8, 0 sets year
        // index 10 (the current year), month 01, day 01, 08:00.
        for (int i = 0; i < items.length; i++) {
            ((WheelView) v.findViewById(WHEELS[i])).setCurrentItem(items[i]);
        }
        v.findViewById(R.id.sure).performClick();
        return v;
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    private static void returnResult(Activity from, Activity to) {
        // The screen must already be finishing; its result code and intent are then handed to the
        // caller's onActivityResult.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Swipes the row of this list position left and taps item index of the menu it shows. */
    private static void swipeMenu(ListView lv, int position, int index) {
        // The child index is the adapter position shifted by the header views and the first
        // visible position, since the list only holds rows on screen.
        ViewGroup row = (ViewGroup) lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
        // The finger starts 5 pixels inside the right edge at the row's middle, moves 40 then 300
        // pixels left, and lifts.
        float x = lv.getWidth() - 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - 300, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
        // The row must have scrolled to show its menu; child 1 of the row is the menu layout,
        // whose children are the item views in menu order.
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
    }

    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // All three events share x 10 and start at y 200; the move shifts by dy, so a negative dy
        // drags upward.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }

    @Test
    public void listShowsFirstPageLoadsMoreAndSearches() throws Exception {
        AppointmentActivity list = openList();
        assertEquals("第一课/王老师", rows(list).get(0));
        ListView lv = list.findViewById(R.id.list);
        View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
        View progress = footer.findViewById(R.id.xlistview_footer_progressbar);
        // With the device out of reach the load ends with a message, and the next one asks for page 1.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Port 0 asks the system for a free port; closing the socket at once leaves a port nothing
        // listens on.
        SPUtils.setSP(list, "hostPort", String.valueOf(closed.getLocalPort()));
        footer.performClick();
        // The footer's progress bar hiding marks the end of the failed load.
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
        SPUtils.setSP(list, "hostPort", String.valueOf(server.port()));
        footer.performClick();
        // The second page adds two rows, seven in all, with the music lesson last.
        waitFor(() -> rows(list).size() == 7);
        assertEquals("音乐课/李老师", rows(list).get(6));
        // A further load finds nothing more and leaves the count at seven.
        footer.performClick();
        waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, rows(list).size());

        ((EditText) list.findViewById(R.id.query)).setText("王老师");
        // Searching by this teacher's name leaves the two rows that have it.
        list.findViewById(R.id.search).performClick();
        waitFor(() -> rows(list).size() == 2);
        assertEquals("[第一课/王老师, 美术课/王老师]", rows(list).toString());
    }

    @Test
    public void addPicksOnceTimeAndSaves() throws Exception {
        AppointmentActivity list = openList();
        // The add button is found by its label rather than an id.
        assertTrue(click(list.findViewById(android.R.id.content), "添加"));
        AppointmentEditActivity edit = startNext(list, AppointmentEditActivity.class);
        assertEquals("增加预约", text(edit.findViewById(android.R.id.content), R.id.view_title));
        ((EditText) edit.findViewById(R.id.activity_apo_edt_teacher)).setText("周老师");
        ((EditText) edit.findViewById(R.id.activity_apo_edt_desp)).setText("书法课");

        // Ticking the one-off checkbox opens the time screen in that layout.
        edit.findViewById(R.id.activity_apo_cb_once).performClick();
        AppointmentTimeActivity time = startNext(edit, AppointmentTimeActivity.class);
        assertEquals(View.VISIBLE, time.findViewById(R.id.activity_opt_time_layout_once).getVisibility());
        // No items given, so the start keeps the wheels' opening values, the current date and
        // time.
        pick(time, R.id.activity_opt_time_tv_once_s);
        // The end is a year later: drag its year wheel up by one row.
        tap(time, R.id.activity_opt_time_tv_once_e);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The drag is 60 dp, longer than one 36 dp row but shorter than two: WheelView's step is
        // (int)(60 / 36) = 1, moving the year to the next one.
        drag(popup.findViewById(R.id.year), -60 * time.getResources().getDisplayMetrics().density);
        popup.findViewById(R.id.sure).performClick();
        // Read after picking; the saved end date must carry the following year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(click(time.findViewById(android.R.id.content), "保存"));
        returnResult(time, edit);
        // The result from the time screen leaves the one-off option checked.
        assertTrue(((CheckBox) edit.findViewById(R.id.activity_apo_cb_once)).isChecked());

        edit.findViewById(R.id.savaBtn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> saved = server.reserves.get(0);
        // Month and day follow the current date, so only their form is checked.
        assertTrue(saved.get("date_e").matches((year + 1) + "-\\d\\d-\\d\\d"));
        assertTrue(saved.get("time_e").matches("\\d\\d:\\d\\d"));
        returnResult(edit, list);
        waitFor(() -> "书法课/周老师".equals(rows(list).get(0)));
    }

    @Test
    public void swipeMenuEditsAndDeletes() throws Exception {
        AppointmentActivity list = openList();
        ListView lv = list.findViewById(R.id.list);
        // Item 0 of the menu on list position 2 opens the editor for that appointment.
        swipeMenu(lv, 2, 0);
        AppointmentEditActivity edit = startNext(list, AppointmentEditActivity.class);
        EditText teacher = edit.findViewById(R.id.activity_apo_edt_teacher);
        waitFor(() -> "张老师".equals(teacher.getText().toString()));
        assertEquals("编辑预约", text(edit.findViewById(android.R.id.content), R.id.view_title));
        // The edited appointment already uses a one-off time, so the option shows checked.
        assertTrue(((CheckBox) edit.findViewById(R.id.activity_apo_cb_once)).isChecked());
        teacher.setText("孙老师");
        edit.findViewById(R.id.savaBtn).performClick();
        waitFor(edit::isFinishing);
        // reserves keeps the appointments in list order, so index 2 is the one just edited.
        assertEquals("孙老师", server.reserves.get(2).get("teachername"));
        returnResult(edit, list);
        assertEquals("开学典礼/孙老师", rows(list).get(2));

        // Item 1 of the menu on position 1 deletes that appointment, the one described as 晨会 in
        // the last check.
        swipeMenu(lv, 1, 1);
        waitFor(() -> rows(list).size() == 4);
        assertEquals("[第一课/王老师, 开学典礼/孙老师, 数学公开课/赵老师, 美术课/王老师]", rows(list).toString());
        assertTrue(server.reserves.stream().noneMatch(r -> "晨会".equals(r.get("description"))));
    }

    @Test
    public void pickerChecksTimesAndWeekdays() throws Exception {
        Intent intent = new Intent().putExtra("mode", "0");
        AppointmentTimeActivity once = Robolectric.buildActivity(AppointmentTimeActivity.class, intent).setup().get();
        // save with a null view runs the same checks as the button; each toast names the first
        // value missing or wrong.
        once.save(null);
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        pick(once, R.id.activity_opt_time_tv_once_s, 10, 0, 0, 8, 0);
        once.save(null);
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // The end is set to the same values as the start, so both times are equal.
        pick(once, R.id.activity_opt_time_tv_once_e, 10, 0, 0, 8, 0);
        once.save(null);
        assertEquals("开始时间和结束时间不能相同", ShadowToast.getTextOfLatestToast());
        // An end of 07:59 against a start of 08:00 on the same day is one minute earlier.
        pick(once, R.id.activity_opt_time_tv_once_e, 10, 0, 0, 7, 59);
        once.save(null);
        assertEquals("结束时间不能在开始时间之前", ShadowToast.getTextOfLatestToast());

        intent.putExtra("mode", "2");
        AppointmentTimeActivity custom = Robolectric.buildActivity(AppointmentTimeActivity.class, intent).setup().get();
        // 31 January, then February: the day wheel shrinks to February's last day.
        View popup = pick(custom, R.id.activity_opt_time_tv_custom_s, 10, 0, 30, 8, 0);
        ((WheelView) popup.findViewById(R.id.month)).setCurrentItem(1);
        // Day index 30 is the 31st; moving the month to February shortens the day list, and the
        // day wheel's observer pulls its item back to the last day.
        popup.findViewById(R.id.sure).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Gregorian leap rule: divisible by 4, except centuries not divisible by 400.
        String feb = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? "29" : "28";
        assertEquals(year + "-02-" + feb + " 08:00", text(custom.findViewById(android.R.id.content), R.id.activity_opt_time_tv_custom_s));
        // The end is 1 March (month index 2, day index 0) at 09:05.
        pick(custom, R.id.activity_opt_time_tv_custom_e, 10, 2, 0, 9, 5);
        custom.save(null);
        assertEquals("请至少选择一天时间", ShadowToast.getTextOfLatestToast());
        // day1 and day3 each toggle one weekday; the pause inside tap lets both taps register.
        tap(custom, R.id.activity_opt_time_layout_day1);
        tap(custom, R.id.activity_opt_time_layout_day3);
        custom.save(null);
        // The test expects result code 3 when this layout saves successfully.
        assertEquals(3, shadowOf(custom).getResultCode());
        Intent result = shadowOf(custom).getResultIntent();
        // Seven flags, one per weekday, with 1 for the first and third ones selected.
        assertEquals("1,0,1,0,0,0,0", result.getStringExtra("week_cycleValue"));
        assertEquals(year + "-03-01", result.getStringExtra("date_eValue"));
        assertEquals("09:05", result.getStringExtra("time_eValue"));
    }
}
