/*
 * Walks the reward board and its screens through two buyer accounts, reading rows from list
 * adapters and stored data from server.services. board logs in afresh and returns the reward tab
 * once its loading dialog has closed; details opens a row and waits in the same way. One test
 * publishes a reward as the first account, replies as the second and adopts the reply as the
 * first, so each step relies on what the one before stored. Static state on XuanShangDetails
 * (reward, replays) and on MiddleActivity.density is read or set directly.
 */
package com.galnovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galnovel.AppScreens;
import com.galnovel.HomeProductsTest;
import com.galnovel.application.Apps;
import com.galnovel.bean.Reward;
import com.galnovel.bean.RewardReplay;
import com.galnovel.fragment.LeftActivity;
import com.galnovel.fragment.MainActivity;
import com.galnovel.fragment.MiddleActivity;
import com.galnovel.fragment.RigthActivity;
import com.galnovel.myapplication.R;
import com.king.photo.activity.AlbumActivity;

/** Rewards: the board, the details, publish, reply, adopt and my rewards. */
public class RewardsTest extends AppScreens {

	/** Logs in from the start and opens the reward tab once its first page has come. */
	private static MiddleActivity board(String phone) {
		// Apps.user is cleared before each login, since board is called with a second phone inside
		// one test.
		Apps.user = null;
		MainActivity main = startLoggedIn(phone, "123456", MainActivity.class);
		// The ads on the first tab are waited for before switching to the reward tab.
		waitUntil("the ads", () -> LeftActivity.Advertisements.size() > 0);
		main.showTab(1);
		loaded();
		return (MiddleActivity) main.getLocalActivityManager().getActivity("悬赏");
	}

	/** Waits for the loading dialog to close, then a moment for the screen's other replies. */
	private static void loaded() {
		waitUntil("the loading dialog to close", () -> !Apps.dialog.isShowing());
		// After the dialog closes, waitUntil keeps polling for 300 ms so other replies of the
		// screen can arrive.
		long end = System.currentTimeMillis() + 300;
		waitUntil("a moment", () -> System.currentTimeMillis() > end);
	}

	private static Reward row(Activity screen, int list, int i) {
		return (Reward) ((ListView) screen.findViewById(list)).getAdapter().getItem(i);
	}

	private static int rows(Activity screen, int list) {
		return ((AdapterView<?>) screen.findViewById(list)).getAdapter().getCount();
	}

	private static void waitFor(Activity board, int count, String first) {
		// Both the count and the first Id must match, because a re-sort keeps the same count but
		// changes which reward leads.
		waitUntil(count + " rows from " + first, () -> rows(board, R.id.listView2) == count && row(board, R.id.listView2, 0).Id.equals(first));
	}

	/** The first reply row, once the details have laid it out. */
	private static View reply(Activity details) {
		ListView replies = details.findViewById(R.id.listView10);
		waitUntil("a reply row", () -> replies.getChildAt(0) != null);
		return replies.getChildAt(0);
	}

	private static void popup(int id) {
		// Clicks an item in the latest popup window the application showed, the menu the zhonghe
		// button opens.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	private static XuanShangDetails details(MiddleActivity board, int i) {
		ListView list = board.findViewById(R.id.listView2);
		list.performItemClick(null, i, 0);
		XuanShangDetails details = next(XuanShangDetails.class);
		loaded();
		return details;
	}

	/** Picks the first picture of the device's Pictures folder for a screen that opened the album. */
	private void pickPicture(Activity screen) throws Exception {
		// Copies p2.png into the Pictures folder so the album lists one picture; REPLACE_EXISTING
		// lets a second call in the same test overwrite it.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		Files.copy(new File("stubs/server/pictures/p2.png").toPath(), new File(dir, "p2.png").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		click(screen, R.id.button);
		AlbumActivity album = next(AlbumActivity.class);
		// The album's content root holds a list at child 0 and a confirm control at child 1; they
		// are reached by position.
		ViewGroup layout = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
		((ListView) layout.getChildAt(0)).setItemChecked(0, true);
		layout.getChildAt(1).performClick();
		// The result is delivered by hand with RESULT_OK and no data; a single child in
		// linearLayout1 shows the screen took the checked picture.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.linearLayout1)).getChildCount());
	}

	@Test
	public void boardSortsFiltersAndPages() throws Exception {
		// A copy of reward 3 with Id 399 and an earlier CreateTime adds a seventh reward, so page
		// 2 holds one row.
		server.services.rewards.put(new JSONObject(server.services.rewards.getJSONObject(3).toString()).put("Id", "399").put("CreateTime", "2024-01-01 00:00:00"));
		MiddleActivity board = board("13800000001");
		waitFor(board, 6, "301");
		View banner = board.findViewById(R.id.bunner_home_layout);
		assertEquals(3, ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildCount());
		board.onFooterRefresh(null);
		waitUntil("page 2", () -> rows(board, R.id.listView2) == 7);
		assertEquals("399", row(board, R.id.listView2, 6).Id);
		// The first price click puts 306 first and the second puts 305 first. The first time click
		// puts 399, the earliest reward, first, and the second returns to 301.
		click(board, R.id.price);
		waitFor(board, 6, "306");
		click(board, R.id.price);
		waitFor(board, 6, "305");
		click(board, R.id.time);
		waitFor(board, 6, "399");
		click(board, R.id.time);
		waitFor(board, 6, "301");
		// Each zhonghe click opens the filter popup: lb_pibu leaves 3 rows, zt_over 1 and zt_un 2,
		// with 301 and 303.
		click(board, R.id.zhonghe);
		popup(R.id.lb_pibu);
		waitFor(board, 3, "301");
		click(board, R.id.zhonghe);
		popup(R.id.zt_over);
		waitFor(board, 1, "306");
		click(board, R.id.zhonghe);
		popup(R.id.zt_un);
		waitFor(board, 2, "301");
		assertEquals("303", row(board, R.id.listView2, 1).Id);
	}

	@Test
	public void detailsShowTheRewardAndOnlyTheOwnerMayAdopt() throws Exception {
		MiddleActivity board = board("13800000001");
		waitFor(board, 6, "301");
		XuanShangDetails mine = details(board, 0);
		assertEquals("需要75D*75D春亚纺坯布，幅宽150cm，每月5万米，有货的工厂请联系", text(mine, R.id.Content));
		assertEquals("200.00", text(mine, R.id.Balance));
		assertEquals(2, rows(mine, R.id.gridView4));
		((AdapterView<?>) mine.findViewById(R.id.gridView4)).performItemClick(null, 1, 0);
		ShowImages picture = next(ShowImages.class);
		assertTrue(picture.getIntent().getStringExtra("list").endsWith("/r2.png"));
		waitUntil("the picture", () -> ((ImageView) picture.findViewById(R.id.imageView52)).getDrawable() != null);
		assertEquals(2, rows(mine, R.id.listView10));
		// On the owner's reward the reply button is hidden and each reply row shows sure; on
		// another buyer's reward, checked below, it is the other way round.
		assertEquals(View.GONE, mine.findViewById(R.id.linear_send).getVisibility());
		assertEquals(View.VISIBLE, reply(mine).findViewById(R.id.sure).getVisibility());
		click(mine, R.id.right);
		assertEquals("我是分享文本\nhttp://sharesdk.cn", HomeProductsTest.shared());
		XuanShangDetails others = details(board, 1);
		// XuanShangDetails.reward holds the most recently opened reward, so after leaving others,
		// mine.onResume must load 301 into it again.
		assertEquals("303", XuanShangDetails.reward.Id);
		assertEquals(View.VISIBLE, others.findViewById(R.id.linear_send).getVisibility());
		assertEquals(View.GONE, reply(others).findViewById(R.id.sure).getVisibility());
		click(others, R.id.left);
		mine.onResume();
		waitUntil("the first reward again", () -> XuanShangDetails.reward.Id.equals("301"));
	}

	@Test
	public void publishedRewardIsRepliedToAndAdopted() throws Exception {
		MiddleActivity board = board("13800000001");
		click(board, R.id.xuanshang);
		PublishReward publish = next(PublishReward.class);
		click(publish, R.id.submit);
		// Submit is refused with one toast per empty field, in the order title, product name,
		// content, amount; 5000 is refused as more than the balance, and 50 is accepted.
		toast("请输入悬赏标题");
		type(publish, R.id.title, "求购天丝");
		click(publish, R.id.submit);
		toast("请输入产品名称");
		type(publish, R.id.ProductName, "天丝");
		click(publish, R.id.submit);
		toast("请输入悬赏内容");
		type(publish, R.id.Content, "60支天丝成品布，1万米");
		click(publish, R.id.submit);
		toast("请输入悬赏金额");
		type(publish, R.id.Balance, "5000");
		click(publish, R.id.submit);
		toast("余额不足");
		type(publish, R.id.Balance, "50");
		click(publish, R.id.chengpin);
		pickPicture(publish);
		click(publish, R.id.submit);
		toast("发布成功");
		assertTrue(publish.isFinishing());
		// A header refresh reloads page 1 so the new reward is row 0; choosing chengpin stored it
		// with RewardType "2".
		board.onHeaderRefresh(null);
		waitUntil("the new reward", () -> row(board, R.id.listView2, 0).Content.equals("60支天丝成品布，1万米"));
		Reward reward = row(board, R.id.listView2, 0);
		assertEquals("2", reward.RewardType);
		assertEquals("杭州市", reward.CityName);
		assertEquals(1, reward.RewardImages.size());

		// The second account opens the same reward and replies with text and one picture.
		XuanShangDetails details = details(board("13800000002"), 0);
		assertEquals(reward.Id, XuanShangDetails.reward.Id);
		click(details, R.id.linear_send);
		AddReward reply = next(AddReward.class);
		click(reply, R.id.submit);
		toast("请输入回复内容");
		type(reply, R.id.Content, "现货60支天丝，可寄样");
		pickPicture(reply);
		click(reply, R.id.submit);
		toast("回复成功");
		assertTrue(reply.isFinishing());
		details.onResume();
		waitUntil("the reply", () -> XuanShangDetails.replays.size() == 1);
		RewardReplay replay = XuanShangDetails.replays.get(0);
		assertEquals("现货60支天丝，可寄样", replay.Content);
		assertEquals(1, replay.RewardReplayImages.size());
		// Round-tripping the reply through toJson and createFromJson must keep its image list.
		assertEquals(replay.RewardReplayImages, RewardReplay.createFromJson(replay.toJson()).RewardReplayImages);

		details = details(board("13800000001"), 0);
		// The owner adopts the reply with sure and the positive dialog button. The reward's Status
		// becomes 2, sure is hidden and imageView26 shows. Users entry 1's Balance ends at 5050.00
		// after the 50 reward.
		reply(details).findViewById(R.id.sure).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the adoption", () -> XuanShangDetails.reward.Status == 2);
		View row = reply(details);
		assertEquals(View.GONE, row.findViewById(R.id.sure).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView26).getVisibility());
		assertEquals("5050.00", server.services.users.getJSONObject(1).getString("Balance"));
	}

	/** Opens XuanShang from the me tab; its others' tab once loaded (4 seeded rewards not the buyer's). */
	private static XuanShang myRewards(MainActivity main) {
		click(main.getLocalActivityManager().getActivity("我的"), R.id.xuanshang);
		XuanShang screen = next(XuanShang.class);
		waitUntil("others' rewards", () -> rows(screen, R.id.listView7) == 4);
		loaded();
		return screen;
	}

	@Test
	public void myRewardsShowOthersAndMine() throws Exception {
		MainActivity main = startLoggedIn("13800000001", "123456", MainActivity.class);
		main.showTab(2);
		// Density 0 stands for a reward tab that was never opened; the grid width checks below
		// show the rows still get a positive width.
		MiddleActivity.density = 0; // the reward tab has not opened
		XuanShang screen = myRewards(main);
		for (int i = 0; i < 4; i++) {
			// The others' tab lists none of customer 1001's rewards.
			assertTrue(!row(screen, R.id.listView7, i).CustomerId.equals("1001"));
		}
		click(screen, R.id.xs_mine);
		assertEquals(2, rows(screen, R.id.listView7));
		assertEquals("1001", row(screen, R.id.listView7, 1).CustomerId);
		ListView mine = screen.findViewById(R.id.listView7);
		View first = mine.getAdapter().getView(0, null, mine);
		assertTrue(first.findViewById(R.id.gridView1).getLayoutParams().width > 0);
		first.findViewById(R.id.up).performClick();
		XuanShangDetails details = next(XuanShangDetails.class);
		loaded();
		assertTrue(reply(details).findViewById(R.id.gridView1).getLayoutParams().width > 0);
		click(screen, R.id.right);
		PublishReward publish = next(PublishReward.class);
		type(publish, R.id.title, "求购莫代尔");
		type(publish, R.id.ProductName, "莫代尔");
		type(publish, R.id.Content, "莫代尔坯布");
		type(publish, R.id.Balance, "20");
		click(publish, R.id.submit);
		toast("发布成功");
		RigthActivity me = (RigthActivity) main.getLocalActivityManager().getActivity("我的");
		me.onResume();
		// After publishing the 20 reward, the me tab reloads on resume and shows 980.00.
		assertEquals("980.00", text(me, R.id.CreditScore));
		click(screen, R.id.left);
		XuanShang again = myRewards(main);
		click(again, R.id.xs_mine);
		assertEquals(3, rows(again, R.id.listView7));
		assertEquals("求购莫代尔", row(again, R.id.listView7, 2).Title);
		click(again, R.id.left);
		XuanShang early;
		synchronized (server) { // the lists come only after the user has left the loading and chosen mine
			click(main.getLocalActivityManager().getActivity("我的"), R.id.xuanshang);
			early = next(XuanShang.class);
			Apps.dialog.cancel();
			// The dialog is cancelled and mine is chosen while the lists are still held back.
			// After loading, mine must still show its 3 rows with 1001 first, not the others' list
			// arriving later.
			click(early, R.id.xs_mine);
		}
		ListView shown = early.findViewById(R.id.listView7);
		waitUntil("my rewards shown", () -> shown.getCount() == 3);
		loaded();
		assertEquals(3, shown.getCount());
		assertEquals("1001", row(early, R.id.listView7, 0).CustomerId);
	}
}
