/*
 * Robolectric tests that drive the video-on-demand list and player screens against the device
 * server's XML replies. Each test starts with openVod, which logs in, opens the list from the home
 * screen and waits for the first page of five videos. The helpers read the list through its
 * adapter, tap the load-more footer, or step the main looper one task at a time. Stepping lets a
 * test change the server's state between two replies of the same load.
 */
package com.bradebex.loganplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.bradebex.loganplayer.activity.HomeActivity;
import com.bradebex.loganplayer.activity.VODActivity;
import com.bradebex.loganplayer.activity.VODPalyActivity;
import com.bradebex.loganplayer.bean.DemandVideoInfo;
import com.bradebex.loganplayer.view.PullToRefreshSwipeMenuListView.PullToRefreshSwipeMenuListView;
import com.bradebex.vod.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VODActivityTest extends DeviceTestSupport {

    private VODActivity openVod() throws Exception {
        HomeActivity home = loginHome();
        home.findViewById(R.id.activity_home_btn_vod).performClick();
        VODActivity vod = startNext(home, VODActivity.class);
        // Rows arrive as video details are answered, so the list is complete only once all five
        // first-page names are present.
        waitFor(() -> names(vod).size() == 5);
        return vod;
    }

    /** The videos the list shows, by name, in list order. */
    private static List<String> names(VODActivity vod) {
        PullToRefreshSwipeMenuListView list = vod.findViewById(R.id.vod_list);
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Header rows at the start and footer rows at the end are skipped. For example, with one
        // header, five videos and one footer the count is 7, and i runs from 1 to 5. A null
        // adapter yields an empty list.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((DemandVideoInfo) adapter.getItem(i)).getVideoName());
        }
        return names;
    }

    /** Taps the load-more footer; waits until it stops loading with the list showing these names. */
    private static void loadMore(VODActivity vod, String... expected) throws Exception {
        PullToRefreshSwipeMenuListView list = vod.findViewById(R.id.vod_list);
        // The footer is the adapter's last position.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        View progress = footer.findViewById(R.id.xlistview_footer_progressbar);
        footer.performClick();
        // The progress bar shows as soon as the footer is clicked, before any reply, so this
        // checks that the load started.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Both must hold, since the progress bar can hide before the last rows are added, or the
        // list can match while the load is still running.
        waitFor(() -> progress.getVisibility() != View.VISIBLE && names(vod).equals(Arrays.asList(expected)));
    }

    /** Runs the main looper one task at a time until the condition holds, so no later reply is handled yet. */
    private static void stepUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Queued tasks are run one at a time. When the queue is empty, a 5 ms sleep gives
            // background replies time to post.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
        // The condition is checked once more, so a timeout fails with this message rather than
        // passing silently.
        assertTrue("timed out stepping", condition.call());
    }

    @Test
    public void pagesSearchAndLoadMoreUntilTheEnd() throws Exception {
        VODActivity vod = openVod();
        assertEquals(Arrays.asList("v1", "v2", "v3", "v4", "v5"), names(vod));
        PullToRefreshSwipeMenuListView list = vod.findViewById(R.id.vod_list);
        // Position 1 is the first video after the header. Its name field shows v1's description,
        // not its name.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("古诗两首", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        // The second page adds the last two of the seven videos.
        loadMore(vod, "v1", "v2", "v3", "v4", "v5", "v6", "v7");
        // A third load finds nothing, so the list stays as it was and a toast says there is no
        // more data.
        loadMore(vod, "v1", "v2", "v3", "v4", "v5", "v6", "v7");
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());

        Button search = vod.findViewById(R.id.search);
        // The search button stays hidden until the query has text.
        assertEquals(View.INVISIBLE, search.getVisibility());
        // A search with no hits, asked while page 1 is the last shown, empties the list.
        ((EditText) vod.findViewById(R.id.query)).setText("无此课");
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        // The search shows a dialog while it runs, so the wait also covers the dialog closing.
        waitFor(() -> names(vod).isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) vod.findViewById(R.id.query)).setText("王老师");
        search.performClick();
        // The teacher name 王老师 matches only v1 and v5.
        waitFor(() -> names(vod).equals(Arrays.asList("v1", "v5")));
        // A result that fits on one page stays when load more finds nothing further.
        ShadowToast.reset();
        loadMore(vod, "v1", "v5");
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapPlaysTheVideoAndTheChosenDefinitionIsRemembered() throws Exception {
        VODActivity vod = openVod();
        PullToRefreshSwipeMenuListView list = vod.findViewById(R.id.vod_list);
        // Position 2 is v2, the second video after the header.
        list.performItemClick(null, 2, 2);
        // The intent is peeked before startNext takes it, so the player can be launched a second
        // time with it below.
        Intent intent = shadowOf(vod).peekNextStartedActivity();
        VODPalyActivity player = startNext(vod, VODPalyActivity.class);
        VideoView video = player.findViewById(R.id.vod_video);
        Button definition = player.findViewById(R.id.vd_select);
        // The URL is built from the list's video path, the video name as folder and file, and the
        // .mp4 extension. High definition is the default.
        assertEquals("http://127.0.0.1/vod/video/v2/v2.mp4", shadowOf(video).getVideoURIString());
        assertEquals("高清", definition.getText().toString());

        player.findViewById(R.id.vod_play_btn).performClick();
        // The first tap shows the paused icon and the second tap hides it again.
        assertEquals(View.VISIBLE, player.findViewById(R.id.playstopIV).getVisibility());
        player.findViewById(R.id.vod_play_btn).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.playstopIV).getVisibility());

        player.findViewById(R.id.vidoinfo_iv).performClick();
        PopupWindow info = shadowOf(player.getApplication()).getLatestPopupWindow();
        // The info popup's first child shows v2's teacher.
        assertTrue(((TextView) ((ViewGroup) info.getContentView()).getChildAt(0)).getText().toString().contains("老师:李老师"));

        definition.performClick();
        PopupWindow choice = shadowOf(player.getApplication()).getLatestPopupWindow();
        ((ViewGroup) choice.getContentView()).getChildAt(1).performClick();
        // The second definition entry switches to the s_-prefixed file.
        assertEquals("http://127.0.0.1/vod/video/v2/s_v2.mp4", shadowOf(video).getVideoURIString());
        assertEquals("标清", definition.getText().toString());

        // A fresh player started from the same intent must come back with standard definition, so
        // the choice is remembered between launches.
        VODPalyActivity again = Robolectric.buildActivity(VODPalyActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/vod/video/v2/s_v2.mp4",
                shadowOf((VideoView) again.findViewById(R.id.vod_video)).getVideoURIString());
        assertEquals("标清", ((Button) again.findViewById(R.id.vd_select)).getText().toString());
    }

    @Test
    public void failedRepliesEndTheLoadAndTheListFollowsEachChange() throws Exception {
        VODActivity vod = openVod();
        PullToRefreshSwipeMenuListView list = vod.findViewById(R.id.vod_list);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        View progress = footer.findViewById(R.id.xlistview_footer_progressbar);
        // v7 is deleted after page 1 is listed and before its details are asked for: it is skipped.
        footer.performClick();
        // Stepping stops once page 2's ids are known but before the detail request for the next id
        // is answered.
        stepUntil(() -> vod.videoIdList.containsValue("6"));
        // Index 6 is the seventh video, so its detail request now fails.
        server.videos.remove(6);
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals(Arrays.asList("v1", "v2", "v3", "v4", "v5", "v6"), names(vod));
        assertEquals("视频不存在", ShadowToast.getTextOfLatestToast());

        // Scrolling while a search's details still load finds the list told of each change.
        ((EditText) vod.findViewById(R.id.query)).setText("王老师");
        vod.findViewById(R.id.search).performClick();
        // Stepping stops mid-search, while details are still loading, so the scroll below happens
        // during the load.
        stepUntil(() -> vod.videoIdList.containsValue("5"));
        list.scrollListBy(150);
        waitFor(() -> names(vod).equals(Arrays.asList("v1", "v5")));

        // An expired session answers the list with an error: the load ends and shows why.
        server.sessions.clear();
        loadMore(vod, "v1", "v5");
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
