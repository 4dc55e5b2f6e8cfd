/*
 * Drives the logged-in app's me tab under Robolectric and checks each screen it opens against both
 * the views and the JSON lists held in `server.services`. Each test starts from `me()`, which logs
 * in and switches `MainActivity` to tab 2, then clicks through the screens. Results are read back
 * through `find` and `user`, and replies that arrive later are awaited with `waitUntil` before
 * asserting. Image pickers read the external Pictures folder, so tests that pick a picture call
 * `picture()` before opening a picker. `pickFromAlbum` must run while the pick dialog is the
 * latest dialog shown.
 */
package com.galnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.galnovel.activity.*;
import com.galnovel.application.Apps;
import com.galnovel.bean.Product;
import com.galnovel.fragment.MainActivity;
import com.galnovel.fragment.RigthActivity;
import com.galnovel.myapplication.R;
import com.hyphenate.chat.EMClient;
import com.king.photo.activity.AlbumActivity;

import upload.TestPicActivity;

public class MeTabTest extends AppScreens {

	/** From the start, logged in, the me tab. */
	static RigthActivity me(String phone) {
		// Logs in with the shared test password and selects tab 2. The next line looks that tab's
		// activity up by the id 我的, so the index and the id must name the same tab.
		MainActivity main = startLoggedIn(phone, "123456", MainActivity.class);
		main.showTab(2);
		// `LocalActivityManager.getActivity` gives null when no activity was started under that
		// id, so a changed tab id surfaces as a null `RigthActivity` in the caller.
		return (RigthActivity) main.getLocalActivityManager().getActivity("我的");
	}

	/** A small PNG in the external Pictures folder, where the pickers look. */
	static File picture(String name) throws Exception {
		// Storage must report mounted, or the Pictures directory is not usable for the pickers.
		// `mkdirs` makes sure the folder exists, because `Files.copy` fails when the target's
		// parent is missing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, name);
		// `REPLACE_EXISTING` lets a second call with the same name overwrite the file instead of
		// throwing `FileAlreadyExistsException`. The source path is relative, so tests must run
		// from the project root.
		Files.copy(Paths.get("stubs/server/pictures/a3.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	static void clickDialog(int id) {
		// Clicks a view inside whichever dialog was shown last. It then idles the main looper so
		// work posted by the click, such as starting a screen, runs before the caller checks.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Picks the first picture in TestPicActivity and hands its result to the screen that asked. */
	static void pickFromAlbum(Activity screen) {
		clickDialog(R.id.choose_from_album);
		// `peek` leaves the started intent queued for `next()` below. The intent is kept because
		// `receiveResult` matches the result to the request through the intent that asked.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		TestPicActivity picker = next(TestPicActivity.class);
		((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
		// The picker's list is the first child of its content view, and clicking row 0 makes the
		// picker set a result. That result is then delivered with `RESULT_OK` to the screen that
		// asked.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	/** The server's record in list whose key is value. */
	static JSONObject find(JSONArray list, String key, String value) {
		// Returns the first entry whose value under `key` equals `value`, or null when none does.
		// Every entry must be a JSON object, or `optJSONObject` gives null and the `optString`
		// call throws.
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i).optString(key).equals(value)) return list.optJSONObject(i);
		}
		return null;
	}

	/**
	 * Reads the server's users list on each call, so every call sees the record as the server
	 * holds it at that moment; the waits below depend on this.
	 */
	JSONObject user(String id) {
		return find(server.services.users, "CustomerId", id);
	}

	@Test
	public void meTabShowsTheUserAndOpensEachEntry() {
		RigthActivity me = me("13800000001");
		assertEquals("布料采购小王", text(me, R.id.username));
		assertEquals("1000.00", text(me, R.id.CreditScore));
		// Name and credit score are asserted at once, but the favourite counts fill in only after
		// a server reply. The seeded user has 3 favourite products and 2 favourite shops.
		waitUntil("favourite counts", () -> text(me, R.id.attentionproduct_num).equals("3") && text(me, R.id.attentionshop_num).equals("2"));
		// `ids` and `screens` are parallel arrays: entry i of `ids` must open entry i of
		// `screens`. Three entries share `TiXian`.
		int[] ids = { R.id.person, R.id.attentionProduct, R.id.attentionShop, R.id.jilu, R.id.tixian, R.id.yiti, R.id.shenqing, R.id.renzheng, R.id.feedback, R.id.left };
		Class<?>[] screens = { PersonDetails.class, AttentionProduct.class, AttentionShop.class, JiLu.class, TiXian.class, TiXian.class, TiXian.class,
				AddRenZheng.class, FeedBack.class, SettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(me, ids[i]);
			// `getNextStartedActivity` removes each intent as it reads it, so each click is
			// checked against its own started screen and not an earlier one.
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
	}

	@Test
	public void profileChangesRegionAvatarAndNickname() throws Exception {
		// The avatar picker lists files from the Pictures folder, so the file must exist before
		// the dialog opens.
		picture("head.png");
		click(me("13800000001"), R.id.person);
		PersonDetails details = next(PersonDetails.class);
		assertEquals("13800000001", text(details, R.id.account));
		assertEquals("浙江省杭州市萧山区", text(details, R.id.address));
		click(details, R.id.chooseAddress);
		// One step on the district wheel moves to 相城区, which the wait below looks for.
		HomeProductsTest.drag(ShadowDialog.getLatestDialog(), R.id.qu, 1); // opens on 江苏省苏州市吴中区
		clickDialog(R.id.sure);
		// The server stores only the district name, while the screen shows province, city and
		// district joined together.
		waitUntil("the region saved", () -> user("1001").optString("AreaName").equals("相城区"));
		assertEquals("江苏省苏州市相城区", text(details, R.id.address));
		click(details, R.id.chooseAddress);
		// Moving the province and then the city by one step each gives 浙江省宁波市. The asserts expect
		// district 海曙区 after the city changes.
		HomeProductsTest.drag(ShadowDialog.getLatestDialog(), R.id.province, 1);
		HomeProductsTest.drag(ShadowDialog.getLatestDialog(), R.id.city, 1);
		clickDialog(R.id.sure);
		waitUntil("宁波市 海曙区 saved", () -> user("1001").optString("AreaName").equals("海曙区"));
		assertEquals("浙江省宁波市海曙区", text(details, R.id.address));

		click(details, R.id.chooseHeadImage);
		pickFromAlbum(details);
		// The seeded avatar URL ends in a1.png, so any other ending shows that the upload reply
		// reached `Apps.user`.
		waitUntil("the avatar uploaded", () -> !Apps.user.AvatarUrl.endsWith("a1.png"));
		assertEquals(user("1001").optString("AvatarUrl"), Apps.user.AvatarUrl);

		click(details, R.id.chooseHeadImage);
		clickDialog(R.id.choose_by_camera);
		// The camera option starts `ACTION_IMAGE_CAPTURE` with the target file in `EXTRA_OUTPUT`.
		// No camera runs, so the test writes that file itself.
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// `Files.copy` without options throws if the target exists, so the app's output path must
		// be new at this point.
		Files.copy(picture("shot.png").toPath(), new File(photo.getPath()).toPath());
		String before = Apps.user.AvatarUrl;
		// The data intent is null, as with a camera that writes to `EXTRA_OUTPUT`, so the screen
		// has to read the photo from that file.
		shadowOf(details).receiveResult(camera, Activity.RESULT_OK, null);
		// The check compares against the URL saved just before, since the album upload already
		// moved it away from a1.png.
		waitUntil("the photo uploaded", () -> !Apps.user.AvatarUrl.equals(before));

		click(details, R.id.changNickname);
		ChangNickName nick = next(ChangNickName.class);
		// A lone space draws the same prompt as an empty field, so the nickname is checked after
		// trimming.
		type(nick, R.id.nickname, " ");
		click(nick, R.id.right);
		toast("请输入您的昵称");
		type(nick, R.id.nickname, "小王布行");
		click(nick, R.id.right);
		// Success needs both conditions: the screen closes itself, and the server holds the new
		// name.
		waitUntil("the nickname saved", () -> nick.isFinishing() && user("1001").optString("NickName").equals("小王布行"));
		assertEquals("小王布行", Apps.user.NickName);
	}

	@Test
	public void favouriteProductsListRemoveAndOpen() throws Exception {
		// Nine product favourites (`FavoriteType` 2) are added to the seeded three, giving 12 for
		// user 1001.
		for (String id : new String[] { "102", "103", "104", "106", "107", "108", "109", "110", "111" }) {
			server.services.favorites.put(new JSONObject().put("CustomerId", "1001").put("FavoriteType", 2).put("FavoriteId", id).put("CreateTime", "2024-03-01 10:00:00"));
		}
		RigthActivity me = me("13800000001");
		waitUntil("favourite counts", () -> text(me, R.id.attentionproduct_num).equals("12"));
		click(me, R.id.attentionProduct);
		AttentionProduct screen = next(AttentionProduct.class);
		ListView list = (ListView) screen.findViewById(R.id.listView4);
		assertEquals(12, list.getAdapter().getCount());
		// The screen opens with all 12 already listed, so this footer refresh asks past them and
		// must add nothing.
		screen.onFooterRefresh(null);
		// `Apps.dialog` is shown while a page loads and hidden when the reply arrives. The wait
		// therefore needs it to exist and no longer be showing.
		waitUntil("page 3", () -> Apps.dialog != null && !Apps.dialog.isShowing());
		assertEquals(12, list.getAdapter().getCount());
		String first = ((Product) list.getAdapter().getItem(0)).ProductId;
		// The listener returns true when it handles the long press, which removes the favourite
		// from the server and from the list.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		toast("已取消收藏");
		assertNull(find(server.services.favorites, "FavoriteId", first));
		assertEquals(11, list.getAdapter().getCount());
		// The static `RigthActivity.productLists` must shrink along with the adapter.
		assertEquals(11, RigthActivity.productLists.size());
		screen.onHeaderRefresh(null);
		// A header refresh reloads from the first page, which holds 10 of the 11 that remain. The
		// next footer refresh brings the 11th.
		waitUntil("the list reloaded", () -> list.getAdapter().getCount() == 10);
		screen.onFooterRefresh(null);
		waitUntil("page 2", () -> Apps.dialog != null && !Apps.dialog.isShowing());
		assertEquals(11, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// Tapping a row opens `ProductDetails` with that product's id as the `ProductId` extra.
		assertEquals(((Product) list.getAdapter().getItem(0)).ProductId, next(ProductDetails.class).getIntent().getStringExtra("ProductId"));
	}

	@Test
	public void favouriteShopsListAndOpen() throws Exception {
		// Ten favourites of the same shop 203 are added. Each one counts as a separate entry, so
		// with the seeded two the count becomes 12.
		for (int i = 0; i < 10; i++) {
			server.services.favorites.put(new JSONObject().put("CustomerId", "1001").put("FavoriteType", 1).put("FavoriteId", "203").put("CreateTime", "2024-03-01 10:00:00"));
		}
		RigthActivity me = me("13800000001");
		waitUntil("favourite counts", () -> text(me, R.id.attentionshop_num).equals("12"));
		click(me, R.id.attentionShop);
		AttentionShop screen = next(AttentionShop.class);
		ListView list = (ListView) screen.findViewById(R.id.listView5);
		assertEquals(12, list.getAdapter().getCount());
		screen.onFooterRefresh(null);
		waitUntil("page 3", () -> Apps.dialog != null && !Apps.dialog.isShowing());
		assertEquals(12, list.getAdapter().getCount());
		// Row 1 is used rather than row 0, so the check proves the tapped row's shop is opened and
		// not simply the first one.
		list.performItemClick(null, 1, 1);
		FactoryActivity shop = next(FactoryActivity.class);
		assertEquals(((com.galnovel.bean.Shop) list.getAdapter().getItem(1)).EnterpriseId, shop.getIntent().getStringExtra("EnterpriseId"));
	}

	@Test
	public void browseRecordsNewestFirst() {
		RigthActivity me = me("13800000001");
		waitUntil("favourite counts", () -> text(me, R.id.attentionproduct_num).equals("3"));
		click(me, R.id.attentionProduct);
		ListView favourites = (ListView) next(AttentionProduct.class).findViewById(R.id.listView4);
		// Visits the third favourite and then the first. Each visit adds one record to the
		// server's browses list, so the wait expects 1 after the first visit and 2 after the
		// second.
		for (int i : new int[] { 2, 0 }) {
			favourites.performItemClick(null, i, i);
			next(ProductDetails.class);
			waitUntil("the product", () -> server.services.browses.length() == (i == 2 ? 1 : 2));
		}
		click(me, R.id.jilu);
		ListView list = (ListView) next(JiLu.class).findViewById(R.id.listView);
		waitUntil("the records", () -> list.getAdapter().getCount() == 2);
		// The records list newest first: row 0 is favourite 0, visited last, and row 1 is
		// favourite 2.
		assertEquals(((Product) favourites.getAdapter().getItem(0)).ProductId, ((Product) list.getAdapter().getItem(0)).ProductId);
		assertEquals(((Product) favourites.getAdapter().getItem(2)).ProductId, ((Product) list.getAdapter().getItem(1)).ProductId);
		list.performItemClick(null, 1, 1);
		assertEquals(((Product) list.getAdapter().getItem(1)).ProductId, next(ProductDetails.class).getIntent().getStringExtra("ProductId"));
	}

	@Test
	public void withdrawChecksTheAmountAndLowersTheBalance() {
		click(me("13800000001"), R.id.tixian);
		TiXian screen = next(TiXian.class);
		assertEquals("1000.00", text(screen, R.id.Balance));
		// An empty amount and one above the 1000.00 balance are each refused with their own toast;
		// 250.5 is then accepted.
		type(screen, R.id.price, "");
		click(screen, R.id.submit);
		toast("请输入正确的提现金额");
		type(screen, R.id.price, "1000.01");
		click(screen, R.id.submit);
		toast("提现金额不能超过余额");
		type(screen, R.id.price, "250.5");
		click(screen, R.id.submit);
		// 1000.00 − 250.5 = 749.50, and this value must appear with two decimals on screen, in
		// `Apps.user` and on the server.
		waitUntil("the new balance", () -> text(screen, R.id.Balance).equals("749.50"));
		assertEquals("749.50", Apps.user.Balance);
		assertEquals("749.50", user("1001").optString("Balance"));
	}

	@Test
	public void feedbackIsSent() {
		click(me("13800000001"), R.id.feedback);
		FeedBack screen = next(FeedBack.class);
		click(screen, R.id.submit);
		toast("请输入反馈内容");
		type(screen, R.id.Content, "希望增加按颜色筛选");
		click(screen, R.id.submit);
		toast("感谢您的反馈");
		assertTrue(screen.isFinishing());
		// Reading index 0 assumes no feedback was on the server before this test.
		assertEquals("希望增加按颜色筛选", server.services.feedbacks.optJSONObject(0).optString("Content"));
	}

	@Test
	public void logOutShowsTheLoginScreenNowAndAtTheNextStart() {
		RigthActivity me = me("13800000001");
		click(me, R.id.left);
		click(next(SettingActivity.class), R.id.submit);
		next(LoginActivity.class);
		// Logging out clears the in-memory user, the chat session and the saved password. The
		// empty saved password keeps the next start on the login screen.
		assertNull(Apps.user);
		assertNull(EMClient.getInstance().getCurrentUser());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("userpass", ""));
		// With no user logged in, every listed entry of the still-open me tab must open
		// `LoginActivity` instead of its own screen.
		for (int id : new int[] { R.id.person, R.id.address, R.id.xuanshang, R.id.attentionProduct, R.id.attentionShop, R.id.jilu, R.id.myOrder,
				R.id.unpay, R.id.unsend, R.id.uncomment, R.id.tixian, R.id.yiti, R.id.shenqing, R.id.myshop, R.id.renzheng, R.id.feedback }) {
			click(me, id);
			assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
		// A fresh splash finds no saved password and so goes to the login screen.
		org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup();
		next(LoginActivity.class);
	}

	static void submitSays(Activity screen, String message) {
		// Each call checks one validation rule: submit, then expect that rule's toast.
		click(screen, R.id.submit);
		toast(message);
	}

	@Test
	public void certificationChecksEachFieldAndIsSent() throws Exception {
		picture("idcard.png");
		click(me("13800000001"), R.id.renzheng);
		AddRenZheng screen = next(AddRenZheng.class);
		// `text_right` switches to the enterprise form, which asks first for a company name.
		// `text_left` returns to the personal form, which the rest of the test fills in.
		click(screen, R.id.text_right);
		submitSays(screen, "请输入企业名称");
		click(screen, R.id.text_left);
		// Each missing field is reported in turn: name, phone, place, ID photo, card and ID
		// number. Filling one makes the next submit show the following prompt.
		submitSays(screen, "请输入姓名");
		type(screen, R.id.geren_name, "王小明");
		submitSays(screen, "请输入联系方式");
		type(screen, R.id.geren_mobile, "13800000001");
		submitSays(screen, "请输入所在地");
		click(screen, R.id.show_geren_city);
		HomeProductsTest.drag(ShadowDialog.getLatestDialog(), R.id.qu, 1); // opens on 江苏省苏州市吴中区
		clickDialog(R.id.sure);
		assertEquals("江苏省苏州市相城区", text(screen, R.id.geren_address));
		submitSays(screen, "请选择身份证照片");
		click(screen, R.id.geren_image_idcard);
		clickDialog(R.id.choose_by_camera);
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		Files.copy(picture("shot.png").toPath(), new File(photo.getPath()).toPath());
		// As in the profile test, the photo file is written by hand and the result carries no
		// data.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		submitSays(screen, "请选择个人名片");
		click(screen, R.id.geren_image_card);
		pickFromAlbum(screen);
		submitSays(screen, "请输入身份证号");
		type(screen, R.id.geren_idcard, "330109199001011234");
		type(screen, R.id.geren_yewu, "纯棉坯布");
		submitSays(screen, "提交成功，请等待审核");
		assertTrue(screen.isFinishing());
		// Certification updates the enterprise linked to user 1001. The personal name becomes
		// `EnterpriseName`, and `CertificateStatus` is set to 1.
		JSONObject shop = find(server.services.enterprises, "EnterpriseId", user("1001").optString("EnterpriseId"));
		assertEquals("王小明", shop.optString("EnterpriseName"));
		assertEquals(1, shop.optInt("CertificateStatus"));
		// The stored province must be entry 9 of `Apps.pList`. The uploaded licence image must
		// have an absolute http URL.
		assertEquals(Apps.pList.get(9).getAreaName(), shop.optString("ProvinceName"));
		assertTrue(shop.optString("BusinessLicenseUrl").startsWith("http"));
	}

	@Test
	public void certifiedSellerSeesTheCertificate() {
		// User 13800000002 is already certified, so the same entry opens `RenZheng` instead of
		// `AddRenZheng`.
		click(me("13800000002"), R.id.renzheng);
		RenZheng screen = next(RenZheng.class);
		assertEquals("吴中织造有限公司", text(screen, R.id.EnterpriseName));
		assertEquals("已认证", text(screen, R.id.shop_CertificateStatusDesc));
		assertEquals("江苏省苏州市吴中区木渎镇工业园18号", text(screen, R.id.shop_address));
	}

	@Test
	public void myShopPublishesAProduct() throws Exception {
		picture("cloth.png");
		click(me("13800000002"), R.id.myshop);
		MyShop shop = next(MyShop.class);
		assertEquals("吴中织造有限公司", text(shop, R.id.CustomerName));
		GridView products = (GridView) shop.findViewById(R.id.gridView3);
		// The shop's products and its reviews load separately, so the wait needs both: 6 products
		// and at least one review.
		waitUntil("own products and reviews", () -> products.getAdapter().getCount() == 6
				&& ((ListView) shop.findViewById(R.id.listView9)).getAdapter().getCount() > 0);
		products.performItemClick(null, 0, 0);
		assertEquals(((Product) products.getAdapter().getItem(0)).ProductId, next(ProductDetails.class).getIntent().getStringExtra("ProductId"));

		click(shop, R.id.fabu);
		PublicProduct publish = next(PublicProduct.class);
		click(publish, R.id.next);
		toast("请选择商品类型");
		click(publish, R.id.pibu);
		click(publish, R.id.next);
		toast("请选择商品图片");
		click(publish, R.id.Add);
		// `peek` leaves the started intent for `next()`, and the intent is kept so the album's
		// result can be returned to `PublicProduct`.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		AlbumActivity album = next(AlbumActivity.class);
		ViewGroup albumView = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
		((ListView) albumView.getChildAt(0)).setItemChecked(0, true);
		// The album layout's first child is the picture list, where row 0 is checked; its second
		// child is the button that confirms the choice.
		albumView.getChildAt(1).performClick();
		// The result carries no data, yet the grid must count one picture, so the choice reaches
		// `PublicProduct` outside the result intent.
		shadowOf(publish).receiveResult(asked, Activity.RESULT_OK, null);
		assertEquals(1, ((GridView) publish.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		click(publish, R.id.next);
		PublicProductDetails details = next(PublicProductDetails.class);
		assertEquals("发布坯布", text(details, R.id.titleName));
		type(details, R.id.ProductName, "全棉府绸坯布");
		type(details, R.id.price, "12.5");
		type(details, R.id.Width, "150");
		click(details, R.id.cf);
		// Choosing item 1 of the component dialog must show the name of `Apps.ProductComponents`
		// entry 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Apps.ProductComponents.get(1).Name, text(details, R.id.cf_textview));
		click(details, R.id.next);
		toast("发布成功");
		assertTrue(details.isFinishing() && publish.isFinishing());
		((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(shop);
		waitUntil("the new product in my shop", () -> products.getAdapter().getCount() == 7);
		JSONObject added = find(server.services.products, "ProductName", "全棉府绸坯布");
		// The product belongs to enterprise 201, the logged-in seller's shop, and `ProductType` 1
		// follows the `pibu` choice made earlier.
		assertEquals("201", added.optString("EnterpriseId"));
		assertEquals(1, added.optInt("ProductType"));
		assertEquals(Apps.ProductComponents.get(1).Name, added.optString("ComponentName"));
		assertEquals(1, added.optJSONArray("ProductImages").length());
	}
}
