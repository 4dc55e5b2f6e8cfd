package com.galnovel.server;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's state (seeded from seed.json, kept in memory) and its services, one public method per
 * ServiceName. Reads filter, sort and page what is held; edits change what the next read returns.
 */
public class Services {
	static final String[] TYPES = { "未选择", "个人", "工厂", "贸易商", "工贸一体" };
	static final String[] ORDER_STATES = { "已取消", "待付款", "待发货", "待收货", "待评价", "已完成" };
	static final int[] PAY_STATES = { 0, 1, 2, 3, 3, 4 };
	static final String[] REGION = { "ProvinceId", "ProvinceName", "CityId", "CityName", "AreaId", "AreaName" };
	public JSONArray users, enterprises, products, ads, rewards, replies, orders, reviews, favorites, addresses, browses, feedbacks;
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final File pictureDir;
	final String pictures;
	int seq = 5000;

	public static class Refusal extends RuntimeException {
		Refusal(String msg) {
			super(msg);
		}
	}

	/** One request: its Header, decoded Body, the whole request, the caller (if logged in) and the reply message. */
	public class Call {
		final JSONObject header, body, request, user;
		String msg = "成功";

		Call(JSONObject header, JSONObject body, JSONObject request) {
			this.header = header;
			this.body = body;
			this.request = request;
			JSONObject u = find(users, "CustomerId", tokens.get(header.optString("UserToken")));
			user = u != null && (!header.has("LoginName") || header.optString("LoginName").equals(u.optString("LoginName"))) ? u : null;
		}

		JSONObject user() {
			if (user == null) throw new Refusal("请先登录");
			return user;
		}

		String id() {
			return user == null ? "" : user.optString("CustomerId");
		}

		String s(String k) {
			return body.optString(k).trim();
		}

		int i(String k) {
			return body.optInt(k);
		}

		/** True when the body asks for a value of k (present, not empty, not 0) other than o's. */
		boolean differs(String k, JSONObject o) {
			String v = s(k);
			return !v.isEmpty() && !v.equals("0") && !v.equals(o.optString(k));
		}
	}

	Services(File seed, File pictureDir, String pictures) throws Exception {
		this.pictureDir = pictureDir;
		this.pictures = pictures;
		JSONObject s = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8).replace("{pictures}/", pictures));
		users = s.getJSONArray("users");
		enterprises = s.getJSONArray("enterprises");
		products = s.getJSONArray("products");
		ads = s.getJSONArray("ads");
		rewards = s.getJSONArray("rewards");
		replies = s.getJSONArray("replies");
		orders = s.getJSONArray("orders");
		reviews = s.getJSONArray("reviews");
		favorites = s.getJSONArray("favorites");
		addresses = s.getJSONArray("addresses");
		browses = new JSONArray();
		feedbacks = new JSONArray();
		for (JSONObject o : list(orders)) fill(o);
	}

	JSONObject call(String name, Call c) throws Exception {
		try {
			return (JSONObject) Services.class.getMethod(name, Call.class).invoke(this, c);
		} catch (NoSuchMethodException e) {
			throw new Refusal("未知的服务: " + name);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
	}

	byte[] picture(String name) throws java.io.IOException {
		if (!name.matches("[\\w.-]+")) return null;
		if (uploads.containsKey(name)) return uploads.get(name);
		File f = new File(pictureDir, name);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	/** Keeps an uploaded Base64 picture and gives its URL. */
	String store(String base64, String ext) {
		String name = "u" + (++seq) + (ext != null && ext.matches("\\.\\w+") ? ext : ".png");
		uploads.put(name, Base64.getMimeDecoder().decode(base64));
		return pictures + name;
	}

	JSONArray storeAll(JSONArray images) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : list(images)) {
			out.put(new JSONObject().put("ImageUrl", store(o.optString("ImageUrl"), o.optString("Extension"))));
		}
		return out;
	}

	// ---- helpers ----

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
		return l;
	}

	static List<JSONObject> where(JSONArray a, Predicate<JSONObject> p) {
		List<JSONObject> l = list(a);
		l.removeIf(p.negate());
		return l;
	}

	static JSONObject find(JSONArray a, String k, Object v) {
		for (JSONObject o : list(a)) if (v != null && !"".equals(v) && o.optString(k).equals(String.valueOf(v))) return o;
		return null;
	}

	static void remove(JSONArray a, JSONObject o) {
		for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) == o) a.remove(i);
	}

	static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	static void take(JSONObject to, JSONObject from, String... keys) throws Exception {
		for (String k : keys) if (from.has(k)) to.put(k, from.optString(k).trim());
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Sorts l newest first; among equal times the later added first. */
	static List<JSONObject> newest(List<JSONObject> l) {
		Collections.reverse(l);
		l.sort(Comparator.comparing((JSONObject o) -> o.optString("CreateTime")).reversed());
		return l;
	}

	interface Out {
		JSONObject of(JSONObject o) throws Exception;
	}

	static JSONArray page(List<JSONObject> l, Call c, Out out) throws Exception {
		int size = c.i("PageSize") > 0 ? c.i("PageSize") : 10, from = (Math.max(c.i("Page"), 1) - 1) * size;
		JSONArray a = new JSONArray();
		for (int i = from; i < Math.min(l.size(), from + size); i++) a.put(out.of(l.get(i)));
		return a;
	}

	JSONObject enterprise(JSONObject u) {
		return find(enterprises, "EnterpriseId", u.optString("EnterpriseId"));
	}

	int favorite(JSONObject u, int type, String id) {
		return u != null && favoriteOf(u, type, id) != null ? 1 : 0;
	}

	JSONObject favoriteOf(JSONObject u, int type, String id) {
		for (JSONObject f : list(favorites)) {
			if (f.optString("CustomerId").equals(u.optString("CustomerId")) && f.optInt("FavoriteType") == type && f.optString("FavoriteId").equals(id)) return f;
		}
		return null;
	}

	// ---- what the replies carry ----

	JSONObject customer(JSONObject u) throws Exception {
		JSONObject o = new JSONObject();
		take(o, u, "CustomerId", "LoginName", "AvatarUrl", "NickName", "TrueName", "CustomerType");
		return o.put("CustomerTypeDesc", TYPES[u.optInt("CustomerType")]);
	}

	/** LoginInfo / CustomerInfo: every field a string. */
	JSONObject info(JSONObject u) throws Exception {
		JSONObject o = customer(u), e = enterprise(u);
		take(o, u, "Balance", "CreditScore", "ProvinceId", "ProvinceName", "CityId", "CityName", "AreaId", "AreaName");
		return o.put("EnterpriseId", e == null ? "" : e.optString("EnterpriseId")).put("EnterpriseName", e == null ? "" : e.optString("EnterpriseName"));
	}

	JSONObject shop(JSONObject e, JSONObject u) throws Exception {
		JSONObject o = copy(e), owner = find(users, "CustomerId", e.optString("CustomerId"));
		o.put("EnterpriseTypeDesc", e.optInt("EnterpriseType") == 1 ? "企业" : "个体");
		o.put("CertificateStatusDesc", e.optString("CertificateStatusDesc", e.optInt("CertificateStatus") == 2 ? "已认证" : "未认证"));
		o.put("CustomerList", new JSONArray().put(customer(owner)));
		return o.put("IsFavorite", favorite(u, 1, e.optString("EnterpriseId")));
	}

	JSONObject product(JSONObject p, JSONObject u) throws Exception {
		JSONObject o = copy(p), e = find(enterprises, "EnterpriseId", p.optString("EnterpriseId"));
		String id = p.optString("ProductId");
		o.put("ProductTypeDesc", p.optInt("ProductType") == 1 ? "坯布" : "成品");
		o.put("Density", p.optString("DensityLongitude") + "*" + p.optString("DensityLatitude"));
		o.put("SaleUnitName", "米").put("EnterpriseName", e.optString("EnterpriseName")).put("EnterpriseInfo", shop(e, u));
		o.put("FavoriteQty", String.valueOf(where(favorites, f -> f.optInt("FavoriteType") == 2 && f.optString("FavoriteId").equals(id)).size()));
		if (!o.has("ProductImages")) o.put("ProductImages", new JSONArray().put(new JSONObject().put("ImageUrl", p.optString("ImageUrl"))));
		return o.put("IsFavorite", favorite(u, 2, id));
	}

	JSONObject reward(JSONObject r) throws Exception {
		JSONObject o = copy(r), u = find(users, "CustomerId", r.optString("CustomerId"));
		o.put("CustomerName", u.optString("NickName")).put("CustomerAvatar", u.optString("AvatarUrl"));
		return o.put("ReplyCount", String.valueOf(where(replies, x -> x.optString("RewardId").equals(r.optString("Id"))).size()));
	}

	JSONObject replay(JSONObject r) throws Exception {
		JSONObject o = copy(r), u = find(users, "CustomerId", r.optString("CustomerId"));
		take(o, u, REGION);
		return o.put("CustomerName", u.optString("NickName")).put("CustomerAvatar", u.optString("AvatarUrl"));
	}

	JSONObject review(JSONObject r) throws Exception {
		JSONObject o = copy(r), u = find(users, "CustomerId", r.optString("CustomerId")), p = find(products, "ProductId", r.optString("ProductId"));
		o.put("ProductName", p.optString("ProductName")).put("ImageUrl", p.optString("ImageUrl"));
		return o.put("CustomerName", u.optString("NickName")).put("CustomerAvatar", u.optString("AvatarUrl"));
	}

	JSONObject order(JSONObject r, JSONObject u) throws Exception {
		JSONObject o = copy(r);
		int status = r.optInt("OrderStatus");
		double total = 0;
		for (JSONObject d : list(r.getJSONArray("SaleOrderDetails"))) total += num(d.optString("Price")) * num(d.optString("Quantity"));
		o.put("OrderStatusDesc", ORDER_STATES[status]).put("PayStatus", PAY_STATES[status]).put("PayStatusDesc", ORDER_STATES[status]);
		o.put("ProductTotalPrice", money(total)).put("ShipPrice", "0.00").put("TotalPrice", money(total));
		return o.put("EnterpriseInfo", shop(find(enterprises, "EnterpriseId", r.optString("EnterpriseId")), u));
	}

	/** Completes an order's lines from its products and sets the fixed terms. */
	void fill(JSONObject o) throws Exception {
		for (JSONObject d : list(o.getJSONArray("SaleOrderDetails"))) {
			JSONObject p = find(products, "ProductId", d.optString("ProductId"));
			if (!d.has("Price")) d.put("Price", money(p.optDouble("Price")));
			d.put("ProductName", p.optString("ProductName")).put("ImageUrl", p.optString("ImageUrl"));
		}
		o.put("PayType", "1").put("PayTypeDesc", "在线支付").put("ShipType", "1").put("ShipTypeDesc", "快递");
		o.put("InvoiceType", "0").put("InvoiceTypeDesc", "不开发票");
	}

	JSONObject ownOrder(Call c) {
		JSONObject o = find(orders, "SerialId", c.s("SerialId"));
		if (o == null || !o.optString("CustomerId").equals(c.user().optString("CustomerId"))) throw new Refusal("订单不存在");
		return o;
	}

	// ---- accounts ----

	JSONObject login(JSONObject u, Call c) throws Exception {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.optString("CustomerId"));
		JSONObject o = new JSONObject().put("IsExists", 1).put("LoginInfo", info(u).put("UserToken", token));
		if (enterprise(u) != null) o.put("EnterpriseInfo", shop(enterprise(u), u));
		c.msg = "登录成功";
		return o;
	}

	JSONObject checked(Call c) {
		JSONObject u = find(users, "LoginName", c.s("LoginName"));
		if (u == null || !u.optString("Password").equals(c.s("Password"))) throw new Refusal("用户名或密码错误");
		return u;
	}

	public JSONObject Login(Call c) throws Exception {
		return login(checked(c), c);
	}

	public JSONObject OAuthLogin(Call c) throws Exception {
		String link = c.i("OAuthType") + ":" + c.s("OAuthToken");
		for (JSONObject u : list(users)) {
			JSONArray a = u.optJSONArray("OAuth");
			for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equals(link)) return login(u, c);
		}
		return new JSONObject().put("IsExists", 0);
	}

	public JSONObject OAuthRegister(Call c) throws Exception {
		if (c.s("OAuthToken").isEmpty()) throw new Refusal("第三方授权无效");
		JSONObject u = checked(c);
		if (!u.has("OAuth")) u.put("OAuth", new JSONArray());
		u.getJSONArray("OAuth").put(c.i("OAuthType") + ":" + c.s("OAuthToken"));
		return login(u, c);
	}

	public JSONObject Register(Call c) throws Exception {
		String phone = c.s("LoginName");
		if (!phone.matches("1\\d{10}")) throw new Refusal("请输入正确的手机号");
		if (c.s("Password").isEmpty()) throw new Refusal("请输入密码");
		if (find(users, "LoginName", phone) != null) throw new Refusal("该手机号已注册");
		JSONObject u = new JSONObject().put("CustomerId", String.valueOf(++seq)).put("LoginName", phone).put("Password", c.s("Password"));
		u.put("NickName", "用户" + phone.substring(7)).put("TrueName", "").put("AvatarUrl", "").put("CustomerType", "0");
		u.put("Balance", "0.00").put("CreditScore", "100").put("EnterpriseId", "");
		for (String k : REGION) u.put(k, "");
		users.put(u);
		JSONObject o = login(u, c), info = o.getJSONObject("LoginInfo");
		for (Iterator<String> k = info.keys(); k.hasNext();) {
			String name = k.next();
			o.put(name, info.get(name));
		}
		c.msg = "注册成功";
		return o;
	}

	public JSONObject ForgetPassword(Call c) throws Exception {
		JSONObject u = find(users, "LoginName", c.s("LoginName"));
		if (u == null) throw new Refusal("该手机号未注册");
		if (c.s("Password").isEmpty()) throw new Refusal("请输入新密码");
		u.put("Password", c.s("Password"));
		c.msg = "密码已重置";
		return new JSONObject();
	}

	public JSONObject GetCustomerInfo(Call c) throws Exception {
		return new JSONObject().put("CustomerInfo", info(c.user()));
	}

	public JSONObject ChooseCustomerType(Call c) throws Exception {
		if (c.i("CustomerType") < 1 || c.i("CustomerType") > 4) throw new Refusal("请选择会员角色");
		c.user().put("CustomerType", String.valueOf(c.i("CustomerType")));
		return GetCustomerInfo(c);
	}

	public JSONObject EditCustomerInfo(Call c) throws Exception {
		take(c.user(), c.body, "NickName", "TrueName");
		take(c.user(), c.body, REGION);
		c.msg = "修改成功";
		return GetCustomerInfo(c);
	}

	public JSONObject EditAvatar(Call c) throws Exception {
		if (c.s("AvatarUrl").isEmpty()) throw new Refusal("请选择头像");
		c.user().put("AvatarUrl", store(c.s("AvatarUrl"), c.s("Extension")));
		c.msg = "头像已更新";
		return new JSONObject().put("AvatarUrl", c.user.optString("AvatarUrl"));
	}

	public JSONObject Withdraw(Call c) throws Exception {
		double amount = num(c.s("Amount")), balance = num(c.user().optString("Balance"));
		if (amount <= 0) throw new Refusal("请输入提现金额");
		if (amount > balance) throw new Refusal("提现金额不能超过余额");
		c.user.put("Balance", money(balance - amount));
		c.msg = "提现成功";
		return new JSONObject().put("Balance", c.user.optString("Balance"));
	}

	public JSONObject Feedback(Call c) throws Exception {
		c.user();
		if (!c.body.has("SerialId")) {
			if (c.s("Content").isEmpty()) throw new Refusal("请输入反馈内容");
			feedbacks.put(new JSONObject().put("CustomerId", c.id()).put("Content", c.s("Content")).put("CreateTime", now()));
			c.msg = "感谢您的反馈";
			return new JSONObject();
		}
		JSONObject o = ownOrder(c);
		if (o.optInt("OrderStatus") != 4) throw new Refusal("该订单不是待评价状态");
		List<JSONObject> items = list(c.request.optJSONArray("Products"));
		if (items.isEmpty()) throw new Refusal("请输入评价内容");
		for (JSONObject p : items) {
			JSONObject r = new JSONObject().put("Id", String.valueOf(++seq)).put("ProductId", p.optString("ProductId")).put("CustomerId", c.id());
			r.put("ReviewContent", p.optString("ReviewContent")).put("ReviewScore", p.optString("ReviewScore"));
			reviews.put(r.put("CreateTime", now()).put("SerialId", o.optString("SerialId")));
		}
		o.put("OrderStatus", "5");
		c.msg = "评价成功";
		return new JSONObject();
	}

	// ---- home, products, shops ----

	public JSONObject GetHomeInfo(Call c) throws Exception {
		JSONObject o = new JSONObject().put("Advertisements", ads);
		o.put("RecProducts", page(where(products, p -> p.optInt("IsRec") == 1), c, p -> product(p, c.user)));
		o.put("RecEnterprises", page(where(enterprises, e -> e.optInt("IsRec") == 1), c, e -> shop(e, c.user)));
		List<JSONObject> l = newest(list(rewards));
		return o.put("RewardModels", page(l.subList(0, Math.min(5, l.size())), c, r -> {
			JSONObject h = new JSONObject().put("Type", 2).put("Id", r.optString("Id")).put("Title", r.optString("Title")).put("Balance", r.optString("Balance"));
			JSONArray images = r.optJSONArray("RewardImages");
			h.put("ImageUrl", images != null && images.length() > 0 ? images.getJSONObject(0).optString("ImageUrl") : "");
			h.put("CustomerId", r.optString("CustomerId")).put("CustomerName", reward(r).optString("CustomerName"));
			return h.put("Status", r.optInt("Status")).put("StatusDesc", r.optString("StatusDesc"));
		}));
	}

	List<JSONObject> findProducts(Call c, boolean rec) {
		List<JSONObject> l = where(products, p -> {
			JSONObject e = find(enterprises, "EnterpriseId", p.optString("EnterpriseId"));
			if (rec && p.optInt("IsRec") != 1 || c.differs("ProductId", p) || c.differs("ProvinceId", e) || c.differs("CityId", e) || c.differs("AreaId", e)) return false;
			if (c.body.has("EnterpriseId") && !c.s("EnterpriseId").equals("0") && !c.s("EnterpriseId").equals(p.optString("EnterpriseId"))) return false;
			if (!p.optString("ProductName").toLowerCase().contains(c.s("ProductName").toLowerCase())) return false;
			if (c.i("ProductType") != 0 && c.i("ProductType") != p.optInt("ProductType") || !p.optString("ComponentName").contains(c.s("Component"))) return false;
			for (String k : new String[] { "Width", "Weight", "DensityLongitude", "DensityLatitude", "SpecLongitude", "SpecLatitude" }) {
				if (c.i(k) != 0 && c.i(k) != num(p.optString(k))) return false;
			}
			return true;
		});
		newest(l);
		int sort = c.i("SortType");
		if (sort == 1 || sort == 2) l.sort(Comparator.comparingDouble(p -> (sort == 1 ? 1 : -1) * p.optDouble("Price")));
		if (sort == 3) l.sort(Comparator.comparingDouble(p -> -num(find(enterprises, "EnterpriseId", p.optString("EnterpriseId")).optString("AverageScore"))));
		return l;
	}

	public JSONObject GetProductList(Call c) throws Exception {
		List<JSONObject> l = findProducts(c, false);
		if (!c.s("ProductId").isEmpty() && l.size() == 1) {
			JSONObject p = l.get(0);
			p.put("ViewQty", String.valueOf(p.optInt("ViewQty") + 1));
			if (c.user != null) {
				for (JSONObject b : where(browses, b -> b.optString("CustomerId").equals(c.id()) && b.optString("ProductId").equals(p.optString("ProductId")))) remove(browses, b);
				browses.put(new JSONObject().put("CustomerId", c.id()).put("ProductId", p.optString("ProductId")).put("BrowseTime", now()));
			}
		}
		return new JSONObject().put("Products", page(l, c, p -> product(p, c.user)));
	}

	public JSONObject GetRecProduct(Call c) throws Exception {
		return new JSONObject().put("RecProducts", page(findProducts(c, true), c, p -> product(p, c.user)));
	}

	public JSONObject GetBrowseRecord(Call c) throws Exception {
		List<JSONObject> l = where(browses, b -> b.optString("CustomerId").equals(c.user().optString("CustomerId")));
		Collections.reverse(l);
		return new JSONObject().put("Products",
				page(l, c, b -> product(find(products, "ProductId", b.optString("ProductId")), c.user).put("BrowseTime", b.optString("BrowseTime"))));
	}

	public JSONObject GetEnterpriseList(Call c) throws Exception {
		List<JSONObject> l = where(enterprises, e -> !c.differs("EnterpriseId", e) && e.optString("EnterpriseName").contains(c.s("EnterpriseName"))
				&& !c.differs("EnterpriseType", e) && !c.differs("CertificateStatus", e)
				&& !c.differs("ProvinceId", e) && !c.differs("CityId", e) && !c.differs("AreaId", e));
		return new JSONObject().put("List", page(l, c, e -> shop(e, c.user)));
	}

	public JSONObject GetProductReviewList(Call c) throws Exception {
		List<JSONObject> l = where(reviews, r -> !c.differs("ProductId", r) && !c.differs("EnterpriseId", find(products, "ProductId", r.optString("ProductId"))));
		newest(l);
		return new JSONObject().put("ProductReviews", page(l, c, this::review));
	}

	public JSONObject FavoriteOperate(Call c) throws Exception {
		int type = c.i("FavoriteType");
		String id = c.s("FavoriteId");
		if (find(type == 1 ? enterprises : products, type == 1 ? "EnterpriseId" : "ProductId", id) == null) throw new Refusal("收藏的对象不存在");
		JSONObject f = favoriteOf(c.user(), type, id);
		if (c.i("OperateType") == 2) {
			if (f == null) throw new Refusal("您还没有收藏");
			remove(favorites, f);
			c.msg = "已取消收藏";
		} else {
			if (f != null) throw new Refusal("您已经收藏过了");
			favorites.put(new JSONObject().put("CustomerId", c.id()).put("FavoriteType", type).put("FavoriteId", id).put("CreateTime", now()));
			c.msg = "收藏成功";
		}
		return new JSONObject();
	}

	List<JSONObject> favoritesOf(Call c, int type) {
		List<JSONObject> l = where(favorites, f -> f.optString("CustomerId").equals(c.user().optString("CustomerId")) && f.optInt("FavoriteType") == type);
		return newest(l);
	}

	public JSONObject GetProductFavorite(Call c) throws Exception {
		return new JSONObject().put("ProductFavorites", page(favoritesOf(c, 2), c, f -> product(find(products, "ProductId", f.optString("FavoriteId")), c.user)));
	}

	public JSONObject GetStoreFavorite(Call c) throws Exception {
		return new JSONObject().put("StoreFavorites", page(favoritesOf(c, 1), c, f -> shop(find(enterprises, "EnterpriseId", f.optString("FavoriteId")), c.user)));
	}

	public JSONObject ProductOperate(Call c) throws Exception {
		JSONObject e = enterprise(c.user());
		if (e == null) throw new Refusal("请先申请店铺认证");
		if (c.i("OperateType") != 1) throw new Refusal("不支持的操作");
		JSONObject p = new JSONObject().put("ProductId", String.valueOf(++seq)).put("EnterpriseId", e.optString("EnterpriseId"));
		take(p, c.body, "ProductName", "SpecLongitude", "SpecLatitude", "FabricWeaveId", "FabricWeaveName", "ComponentId", "ComponentName", "Width", "Weight",
				"DensityLongitude", "DensityLatitude", "StockQty", "AfterId", "AfterName", "ColorId", "ColorName", "ModelId", "ModelName", "SelvageId", "SelvageName");
		JSONArray images = storeAll(c.body.optJSONArray("ProductImages"));
		p.put("ProductType", c.i("ProductType")).put("Price", num(c.s("Price"))).put("ViewQty", "0").put("IsRec", 0).put("CreateTime", now());
		p.put("ProductImages", images).put("ImageUrl", images.length() > 0 ? images.getJSONObject(0).optString("ImageUrl") : "");
		products.put(p);
		c.msg = "发布成功";
		return new JSONObject().put("ProductId", p.optString("ProductId"));
	}

	public JSONObject EnterpriseCertificate(Call c) throws Exception {
		JSONObject u = c.user(), e = enterprise(u);
		if (e == null) {
			e = new JSONObject().put("EnterpriseId", String.valueOf(++seq)).put("CustomerId", c.id()).put("AverageScore", "0").put("IsRec", 0);
			enterprises.put(e);
			u.put("EnterpriseId", e.optString("EnterpriseId"));
		}
		take(e, c.body, "EnterpriseName", "Phone", "Business", "BusinessLicense", "Contact", "LegalPersonIdCard", "Longitude", "Latitude", "Address");
		take(e, c.body, REGION);
		e.put("EnterpriseType", c.i("EnterpriseType")).put("CertificateStatus", 1).put("CertificateStatusDesc", "审核中");
		if (!c.s("BusinessLicenseUrl").isEmpty()) e.put("BusinessLicenseUrl", store(c.s("BusinessLicenseUrl"), c.s("BusinessLicenseExtension")));
		if (!c.s("LegalPersonIdCardUrl").isEmpty()) e.put("LegalPersonIdCardPositiveUrl", store(c.s("LegalPersonIdCardUrl"), c.s("LegalPersonIdCardExtension")));
		if (!c.s("ImageUrl").isEmpty()) e.put("ImageUrl", store(c.s("ImageUrl"), c.s("ImageExtension")));
		c.msg = "提交成功，请等待审核";
		return new JSONObject().put("EnterpriseInfo", shop(e, u));
	}

	// ---- rewards ----

	public JSONObject GetRewardList(Call c) throws Exception {
		int query = c.i("RewardQueryType");
		String me = query == 3 ? c.user().optString("CustomerId") : c.id();
		List<JSONObject> l = where(rewards, r -> (query == 3 ? r.optString("CustomerId").equals(me) : query != 2 || !r.optString("CustomerId").equals(me))
				&& !c.differs("Status", r) && !c.differs("RewardType", r) && !c.differs("ProvinceId", r) && !c.differs("CityId", r) && !c.differs("AreaId", r));
		newest(l);
		if (c.i("TimeSortType") == 1) Collections.reverse(l);
		int price = c.i("PriceSortType");
		if (price == 1 || price == 2) l.sort(Comparator.comparingDouble(r -> (price == 1 ? 1 : -1) * num(r.optString("Balance"))));
		return new JSONObject().put("List", page(l, c, this::reward));
	}

	JSONObject rewardOf(String id) {
		JSONObject r = find(rewards, "Id", id);
		if (r == null) throw new Refusal("悬赏不存在");
		return r;
	}

	public JSONObject GetRewardDetail(Call c) throws Exception {
		JSONObject r = rewardOf(c.s("Id"));
		JSONArray a = new JSONArray();
		for (JSONObject x : where(replies, x -> x.optString("RewardId").equals(r.optString("Id")))) a.put(replay(x));
		return new JSONObject().put("RewardInfo", reward(r)).put("RewardReplays", a);
	}

	public JSONObject PublishReward(Call c) throws Exception {
		JSONObject u = c.user();
		double amount = num(c.s("Balance")), balance = num(u.optString("Balance"));
		if (c.s("Title").isEmpty() && c.s("Content").isEmpty()) throw new Refusal("请输入悬赏内容");
		if (amount <= 0) throw new Refusal("请输入悬赏金额");
		if (amount > balance) throw new Refusal("余额不足");
		u.put("Balance", money(balance - amount));
		JSONObject r = new JSONObject().put("Id", String.valueOf(++seq)).put("CustomerId", c.id()).put("Balance", money(amount));
		take(r, c.body, "Title", "Content", "RewardType", "ProductName", "Longitude", "Latitude");
		take(r, c.body, REGION);
		r.put("Status", 1).put("StatusDesc", "进行中").put("CreateTime", now()).put("RewardImages", storeAll(c.body.optJSONArray("RewardImages")));
		rewards.put(r);
		c.msg = "发布成功";
		return new JSONObject().put("RewardInfo", reward(r));
	}

	public JSONObject AddRewardReply(Call c) throws Exception {
		JSONObject r = rewardOf(c.s("RewardId"));
		c.user();
		if (r.optInt("Status") != 1) throw new Refusal("该悬赏已结束");
		if (c.s("Content").isEmpty()) throw new Refusal("请输入回复内容");
		JSONObject x = new JSONObject().put("Id", ++seq).put("RewardId", r.optString("Id")).put("CustomerId", c.id()).put("Content", c.s("Content"));
		x.put("Status", 1).put("StatusDesc", "待采纳").put("CreateTime", now()).put("RewardReplayImages", storeAll(c.body.optJSONArray("RewardReplayImages")));
		replies.put(x);
		c.msg = "回复成功";
		return new JSONObject().put("RewardReplay", replay(x));
	}

	public JSONObject AdoptRewardReply(Call c) throws Exception {
		JSONObject r = rewardOf(c.s("RewardId"));
		if (!r.optString("CustomerId").equals(c.user().optString("CustomerId"))) throw new Refusal("只有悬赏的发布者才能采纳");
		if (r.optInt("Status") != 1) throw new Refusal("该悬赏已结束");
		List<String> chosen = new ArrayList<String>();
		for (JSONObject a : list(c.body.optJSONArray("AdoptRewardReplys"))) chosen.add(a.optString("RewardReplyId"));
		List<JSONObject> all = where(replies, x -> x.optString("RewardId").equals(r.optString("Id")));
		List<JSONObject> adopted = new ArrayList<JSONObject>(all);
		adopted.removeIf(x -> !chosen.contains(x.optString("Id")));
		if (adopted.isEmpty()) throw new Refusal("回复不存在");
		for (JSONObject x : all) {
			boolean yes = adopted.contains(x);
			x.put("Status", yes ? 2 : 3).put("StatusDesc", yes ? "已采纳" : "未采纳");
			if (yes) {
				JSONObject u = find(users, "CustomerId", x.optString("CustomerId"));
				u.put("Balance", money(num(u.optString("Balance")) + num(r.optString("Balance")) / adopted.size()));
			}
		}
		r.put("Status", 2).put("StatusDesc", "已采纳");
		c.msg = "采纳成功";
		return new JSONObject();
	}

	// ---- addresses ----

	List<JSONObject> addressesOf(JSONObject u) {
		return where(addresses, a -> a.optString("CustomerId").equals(u.optString("CustomerId")));
	}

	public JSONObject GetCustomerAddress(Call c) throws Exception {
		List<JSONObject> l = where(addresses, a -> a.optString("CustomerId").equals(c.user().optString("CustomerId")) && !c.differs("Id", a) && !c.differs("IsDefault", a));
		l.sort(Comparator.comparingInt(a -> -a.optInt("IsDefault")));
		return new JSONObject().put("List", page(l, c, a -> copy(a).put("IsDefaultDesc", a.optInt("IsDefault") == 1 ? "默认" : "")));
	}

	public JSONObject EditCustomerAddress(Call c) throws Exception {
		JSONObject u = c.user(), a;
		int op = c.i("OperateType");
		if (op == 1) {
			addresses.put(a = new JSONObject().put("Id", ++seq).put("CustomerId", c.id()));
		} else {
			a = find(addresses, "Id", c.s("Id"));
			if (a == null || !a.optString("CustomerId").equals(c.id())) throw new Refusal("地址不存在");
		}
		if (op == 3) {
			remove(addresses, a);
			c.msg = "删除成功";
		} else {
			take(a, c.body, "Name", "Mobile", "ZipCode", "DetailAddress");
			take(a, c.body, REGION);
			if (c.i("IsDefault") == 1) for (JSONObject x : addressesOf(u)) x.put("IsDefault", 0);
			a.put("IsDefault", c.i("IsDefault") == 1 ? 1 : 0);
			c.msg = "保存成功";
		}
		List<JSONObject> l = addressesOf(u);
		if (!l.isEmpty() && l.stream().noneMatch(x -> x.optInt("IsDefault") == 1)) l.get(0).put("IsDefault", 1);
		return new JSONObject().put("Id", a.optInt("Id"));
	}

	// ---- orders ----

	public JSONObject GetSaleOrderList(Call c) throws Exception {
		int status = c.i("OrderStatus");
		List<JSONObject> l = newest(where(orders, o -> o.optString("CustomerId").equals(c.user().optString("CustomerId"))
				&& (status <= 0 ? o.optInt("OrderStatus") > 0 : o.optInt("OrderStatus") == status)));
		return new JSONObject().put("SaleOrders", page(l, c, o -> order(o, c.user)));
	}

	public JSONObject AddSaleOrder(Call c) throws Exception {
		JSONObject p = find(products, "ProductId", c.s("ProductId"));
		c.user();
		if (p == null) throw new Refusal("商品不存在");
		if (c.i("Quantity") <= 0) throw new Refusal("请输入购买数量");
		if (c.s("Name").isEmpty() || c.s("Mobile").isEmpty()) throw new Refusal("请选择收货地址");
		String serial = "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
		JSONObject o = new JSONObject().put("Id", String.valueOf(seq)).put("SerialId", serial).put("CustomerId", c.id()).put("EnterpriseId", p.optString("EnterpriseId"));
		o.put("OrderStatus", "1").put("ContactName", c.s("Name")).put("ContactMobile", c.s("Mobile")).put("Address", c.s("DetailAddress"));
		take(o, c.body, "ZipCode", "Note");
		take(o, c.body, REGION);
		JSONObject line = new JSONObject().put("ProductId", p.optString("ProductId")).put("Quantity", String.valueOf(c.i("Quantity")));
		o.put("CreateTime", now()).put("SaleOrderDetails", new JSONArray().put(line));
		fill(o);
		orders.put(o);
		c.msg = "下单成功";
		return new JSONObject().put("SaleOrder", order(o, c.user));
	}

	public JSONObject CancelSaleOrder(Call c) throws Exception {
		JSONObject o = ownOrder(c);
		if (o.optInt("OrderStatus") != 1) throw new Refusal("只能取消待付款的订单");
		o.put("OrderStatus", "0");
		c.msg = "订单已取消";
		return new JSONObject();
	}

	public JSONObject ConfirmReceiptSaleOrder(Call c) throws Exception {
		JSONObject o = ownOrder(c);
		if (o.optInt("OrderStatus") != 3) throw new Refusal("该订单不是待收货状态");
		o.put("OrderStatus", "4");
		c.msg = "已确认收货";
		return new JSONObject();
	}

	public JSONObject DeleteSaleOrder(Call c) throws Exception {
		JSONObject o = ownOrder(c);
		if (o.optInt("OrderStatus") != 0 && o.optInt("OrderStatus") != 5) throw new Refusal("只能删除已完成或已取消的订单");
		remove(orders, o);
		c.msg = "订单已删除";
		return new JSONObject();
	}
}
