/*
 * The backend stand-in's voucher actions: group car vouchers of a city (buy, pay, cancel, get by
 * invitation code; BookingApi's order rents with one, which it then uses), the user's coupons, and
 * the cash account and its withdrawal.
 */
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import server.CarRentalServer.Endpoint;
import server.CarRentalServer.Request;

public class QuanApi {
	/** The state of each server's store. Actions run holding the store. */
	private static final Map<Store, QuanApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<Store, QuanApi>());

	private final Store store;
	/** Bought vouchers (the keys of the app's Quan), by user id. */
	private final Map<String, List<Map<String, Object>>> vouchers = new HashMap<String, List<Map<String, Object>>>();
	/** Withdrawal bank accounts (UserBank keys), by user id. */
	private final Map<String, List<Map<String, Object>>> paymentMethods = new HashMap<String, List<Map<String, Object>>>();
	/** Cash account records (CashDetail keys), newest first, by user id. */
	private final Map<String, List<Map<String, Object>>> cashRecords = new HashMap<String, List<Map<String, Object>>>();
	/** Invoice addresses (UserInvoice keys), by user id. */
	private int nextNo = 1;

	private QuanApi(Store store) {
		this.store = store;
	}

	/** The voucher state of a server's store. */
	public static QuanApi of(Store store) {
		return INSTANCES.get(store);
	}

	/** The vouchers a user bought or got. */
	public List<Map<String, Object>> vouchersOf(String userId) {
		synchronized (store) {
			return listOf(vouchers, userId);
		}
	}

	/** A test's own call: the voucher's payment has arrived. */
	public void setPaidForTest(String vouchersNo) {
		synchronized (store) {
			for (List<Map<String, Object>> list : vouchers.values()) {
				for (Map<String, Object> voucher : list) {
					if (vouchersNo.equals(voucher.get("vouchersNo"))) {
						voucher.put("payState", "1");
					}
				}
			}
		}
	}

	/** Whether a voucher's payment (the paymentNo payGrouponCarV2 answers) has arrived; null if no voucher has it. */
	public Boolean paid(String paymentNo) {
		synchronized (store) {
			for (List<Map<String, Object>> list : vouchers.values()) {
				for (Map<String, Object> voucher : list) {
					if (paymentNo.equals(voucher.get("paymentNo"))) {
						return "1".equals(voucher.get("payState"));
					}
				}
			}
		}
		return null;
	}

	// ---- renting a car with a voucher (createV2, cardetail) ----

	/** Why the user's voucher cannot pay for renting the car at those times, or null if it can. */
	String refusal(Store.User user, String vouchersNo, Store.Car car, BookingApi.Rental rental) {
		synchronized (store) {
			Map<String, Object> voucher = voucherOf(user, vouchersNo);
			if (voucher == null) {
				return "团车券不存在";
			}
			switch (state(voucher)) {
			case 1:
				return "该团车券已使用";
			case 2:
				return "该团车券已过期";
			case 3:
				return "该团车券已取消";
			default:
				break;
			}
			if (!"1".equals(voucher.get("payState"))) {
				return "该团车券尚未支付";
			}
			if (!String.valueOf(voucher.get("assetId")).equals(car.carId)) {
				return "该团车券不能用于此车型";
			}
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			String take = day.format(rental.start), back = day.format(rental.end);
			if (take.compareTo((String) voucher.get("startDate")) < 0 || back.compareTo((String) voucher.get("endDate")) > 0) {
				return "用车时间不在该团车券有效期内";
			}
			return null;
		}
	}

	/** The voucher pays the rent of its days (quanPrice); what is left of the fees is extraFee, the total to pay. */
	void price(Map<String, Object> info, Store.User user, String vouchersNo, Store.Car car, BookingApi.Rental rental) {
		synchronized (store) {
			int days = (Integer) voucherOf(user, vouchersNo).get("minDayBuy");
			double quanPrice = car.dayPrice * Math.min(days, rental.day);
			double left = (Double) info.get("totalFee") - quanPrice;
			info.put("quanPrice", plain(quanPrice));
			info.put("extraFee", plain(left));
			info.put("totalFee", left);
		}
	}

	/** The cancelled order gives the voucher back: unused again. */
	void giveBack(Store.User user, String vouchersNo) {
		synchronized (store) {
			Map<String, Object> voucher = voucherOf(user, vouchersNo);
			voucher.put("state", 0);
			voucher.remove("orderNo");
		}
	}

	/** The voucher is used by the order. */
	void use(Store.User user, String vouchersNo, String orderNo) {
		synchronized (store) {
			Map<String, Object> voucher = voucherOf(user, vouchersNo);
			voucher.put("state", 1);
			voucher.put("orderNo", orderNo);
		}
	}

	static void register(Map<String, Endpoint> routes, final Store store) {
		final QuanApi api = new QuanApi(store);
		INSTANCES.put(store, api);
		store.paymentBooks.add(new Store.PaymentBook() {
			public Boolean paid(String paymentNo) {
				return api.paid(paymentNo);
			}
		});
		routes.put("findGrouponCar", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.findGrouponCar(request);
				}
			}
		});
		routes.put("buyGrouponCar", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.buyGrouponCar(request);
				}
			}
		});
		routes.put("payGrouponCarV2", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.payGrouponCar(request);
				}
			}
		});
		routes.put("findMyGrouponCar", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.findMyGrouponCar(request);
				}
			}
		});
		routes.put("cancelUserGrouponCar", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.cancelUserGrouponCar(request);
				}
			}
		});
		routes.put("getGrouponCarByInvitationCode", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.byInvitationCode(request);
				}
			}
		});
		routes.put("getUserCoupons", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.userCoupons(request);
				}
			}
		});
		routes.put("getUserCouponByCouponNo", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.addCouponByNo(request);
				}
			}
		});
		routes.put("getCashAccountInfo", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.cashAccountInfo(request);
				}
			}
		});
		routes.put("getUserExistedBanks", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.userExistedBanks(request);
				}
			}
		});
		routes.put("getCashAccountSupportBanks", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.supportBanks(request);
				}
			}
		});
		routes.put("getCashAccountRecordsList", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.cashRecords(request);
				}
			}
		});
		routes.put("addAppliedRecord", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.addAppliedRecord(request);
				}
			}
		});
	}

	// ---- group car vouchers ----

	private Object findGrouponCar(Request request) {
		int tab = OrderApi.parseInt(request.get("grouponCarTab"), 0);
		LocalDate month = LocalDate.now().withDayOfMonth(1).plusMonths(tab == 2 ? 1 : 0);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Store.Coupon coupon : store.coupons) {
			// vouchers given by invitation code are not on sale
			if (!coupon.cityId.equals(request.get("cityId")) || coupon.invitationCode != null) {
				continue;
			}
			// this month / next month: the voucher's dates reach into that month; no holiday vouchers
			if (tab == 3 || (tab == 1 || tab == 2) && (LocalDate.parse(coupon.endDate).isBefore(month)
					|| LocalDate.parse(coupon.startDate).isAfter(month.plusMonths(1).minusDays(1)))) {
				continue;
			}
			Map<String, Object> quan = quan(coupon);
			quan.put("state", coupon.totalNum - coupon.salesVolume > 0 ? 0 : -1);
			list.add(quan);
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("dataList", list);
		answer.put("holidayName", "");
		return answer;
	}

	private Object buyGrouponCar(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return code("errorCode", "FAI", "请先登录");
		}
		int days = OrderApi.parseInt(request.get("minDayBuy"), 0);
		Store.Coupon coupon = coupon(request.get("grouponCarId"));
		if (coupon == null || coupon.invitationCode != null) {
			return code("errorCode", "FAI", "团车券不存在");
		}
		if (coupon.totalNum - coupon.salesVolume <= 0) {
			return code("errorCode", "FAI", "团车券已售罄");
		}
		if (days < coupon.minDayBuy || days > coupon.maxDayBuy) {
			return code("errorCode", "FAI", "购买天数须在" + coupon.minDayBuy + "到" + coupon.maxDayBuy + "天之间");
		}
		if (days > coupon.totalNum - coupon.salesVolume) {
			return code("errorCode", "FAI", "团车券仅剩" + (coupon.totalNum - coupon.salesVolume) + "天");
		}
		coupon.salesVolume += days;
		double price = days * coupon.unitPrice;
		Map<String, Object> voucher = voucher(user, coupon, days, price);
		voucher.put("payState", price > 0 ? "0" : "1");
		Map<String, Object> answer = code("errorCode", price > 0 ? "NPA" : "ACK", price > 0 ? "请支付团车券" : "领取成功");
		answer.put("vouchersNo", voucher.get("vouchersNo"));
		if (price > 0) {
			answer.put("paymentNo", voucher.get("paymentNo"));
			answer.put("prePayFeeNum", plain(price));
		}
		return answer;
	}

	/** Billing: the payment is started with WeChat or Alipay, never settled here. */
	private Object payGrouponCar(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return code("retCode", "FAI", "请先登录");
		}
		Map<String, Object> voucher = voucherOf(user, request.get("vouchersNo"));
		if (voucher == null || !"0".equals(voucher.get("payState")) || !Integer.valueOf(0).equals(voucher.get("state"))) {
			return code("retCode", "FAI", "该团车券无需支付");
		}
		Map<String, Object> answer = code("retCode", "NPA", "请完成支付");
		answer.put("paymentNo", voucher.get("paymentNo"));
		return CarRentalServer.billing(answer, request, voucher.get("payPrice"));
	}

	private Object findMyGrouponCar(Request request) {
		Store.User user = store.user(request);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (user != null) {
			int state = OrderApi.parseInt(request.get("state"), 0);
			for (Map<String, Object> voucher : listOf(vouchers, user.userId)) {
				if (state(voucher) == state) {
					Map<String, Object> shown = new LinkedHashMap<String, Object>(voucher);
					shown.put("state", state);
					list.add(shown);
				}
			}
		}
		answer.put("dataList", list);
		return answer;
	}

	private Object cancelUserGrouponCar(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return code("retCode", "FAI", "请先登录");
		}
		Map<String, Object> voucher = voucherOf(user, request.get("vouchersNo"));
		if (voucher == null || state(voucher) != 0) {
			return code("retCode", "FAI", "该团车券不能放弃");
		}
		voucher.put("state", 3);
		// a paid voucher is refunded; its days go back on sale
		voucher.put("refundState", "1".equals(voucher.get("payState")) ? "0" : "");
		Store.Coupon coupon = coupon(String.valueOf(voucher.get("id")));
		if (coupon != null) {
			coupon.salesVolume -= (Integer) voucher.get("minDayBuy");
		}
		return code("retCode", "ACK", "已放弃该团车券");
	}

	private Object byInvitationCode(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return code("retCode", "FAI", "请先登录");
		}
		for (Store.Coupon coupon : store.coupons) {
			if (request.get("invitationCode").equals(coupon.invitationCode)) {
				for (Map<String, Object> voucher : listOf(vouchers, user.userId)) {
					if (Integer.valueOf(coupon.id).equals(voucher.get("id"))) {
						return code("retCode", "FAI", "您已领取过该团车券");
					}
				}
				if (coupon.totalNum - coupon.salesVolume < coupon.minDayBuy) {
					return code("retCode", "FAI", "团车券已领完");
				}
				coupon.salesVolume += coupon.minDayBuy;
				voucher(user, coupon, coupon.minDayBuy, 0).put("payState", "1");
				return code("retCode", "ACK", "领取成功");
			}
		}
		return code("retCode", "FAI", "邀请码无效");
	}

	/** The app's Quan keys of a voucher on sale. */
	private Map<String, Object> quan(Store.Coupon coupon) {
		Map<String, Object> quan = new LinkedHashMap<String, Object>();
		quan.put("id", coupon.id);
		quan.put("assetId", coupon.assetId);
		quan.put("assetName", coupon.assetName);
		quan.put("cityId", coupon.cityId);
		quan.put("cityName", BookingApi.city(store, coupon.cityId).cityName);
		quan.put("startDate", coupon.startDate);
		quan.put("endDate", coupon.endDate);
		quan.put("minDayBuy", coupon.minDayBuy);
		quan.put("maxDayBuy", coupon.maxDayBuy);
		quan.put("originalPrice", coupon.originalPrice);
		quan.put("unitPrice", coupon.unitPrice);
		quan.put("totalNum", coupon.totalNum);
		quan.put("salesVolume", coupon.salesVolume);
		quan.put("forNewUser", coupon.unitPrice <= 0 ? 1 : 0);
		quan.put("description", coupon.minDayBuy + "天起租，最多可租" + coupon.maxDayBuy + "天");
		quan.put("ruleDesc", "限" + coupon.startDate + "至" + coupon.endDate + "期间连续用车");
		return quan;
	}

	/** A new voucher of the user: unused, its days and price. */
	private Map<String, Object> voucher(Store.User user, Store.Coupon coupon, int days, double price) {
		Map<String, Object> voucher = quan(coupon);
		int no = nextNo++;
		voucher.put("minDayBuy", days);
		voucher.put("state", 0);
		voucher.put("vouchersNo", "TC" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", no));
		voucher.put("paymentNo", "PAY-TC-" + no);
		voucher.put("payPrice", price);
		voucher.put("refundState", "");
		listOf(vouchers, user.userId).add(voucher);
		return voucher;
	}

	/** A voucher's state; an unused one past its end date is expired (2). */
	private static int state(Map<String, Object> voucher) {
		int state = (Integer) voucher.get("state");
		return state == 0 && LocalDate.parse((String) voucher.get("endDate")).isBefore(LocalDate.now()) ? 2 : state;
	}

	private Map<String, Object> voucherOf(Store.User user, String vouchersNo) {
		for (Map<String, Object> voucher : listOf(vouchers, user.userId)) {
			if (vouchersNo.equals(voucher.get("vouchersNo"))) {
				return voucher;
			}
		}
		return null;
	}

	private Store.Coupon coupon(String id) {
		for (Store.Coupon coupon : store.coupons) {
			if (String.valueOf(coupon.id).equals(id)) {
				return coupon;
			}
		}
		return null;
	}

	// ---- the user's coupons ----

	private Object userCoupons(Request request) {
		Store.User user = store.user(request);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (user != null) {
			for (Store.UserCoupon coupon : store.userCoupons) {
				if (user.userId.equals(coupon.userId) && status(coupon).equals(request.get("couponStatus"))) {
					list.add(myQuan(coupon));
				}
			}
		}
		int pageSize = Math.max(1, OrderApi.parseInt(request.get("pageSize"), 10));
		int from = Math.min(list.size(), (Math.max(1, OrderApi.parseInt(request.get("pageNumber"), 1)) - 1) * pageSize);
		answer.put("totalCount", String.valueOf(list.size()));
		answer.put("coupons", new ArrayList<Map<String, Object>>(list.subList(from, Math.min(list.size(), from + pageSize))));
		return answer;
	}

	private Object addCouponByNo(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return code("retCode", "FAI", "请先登录");
		}
		for (Store.UserCoupon coupon : store.userCoupons) {
			if (coupon.couponNo.equals(request.get("couponNo"))) {
				if (coupon.userId != null) {
					return code("retCode", "FAI", user.userId.equals(coupon.userId) ? "您已添加过该代金券" : "该代金券已被领取");
				}
				if (!"active".equals(status(coupon))) {
					return code("retCode", "FAI", "该代金券已过期");
				}
				coupon.userId = user.userId;
				return code("retCode", "ACK", "代金券添加成功");
			}
		}
		return code("retCode", "FAI", "代金券号不存在");
	}

	/** active, used or expired */
	private static String status(Store.UserCoupon coupon) {
		return "active".equals(coupon.status) && LocalDate.parse(coupon.availEndDate).isBefore(LocalDate.now()) ? "expired" : coupon.status;
	}

	private static Map<String, Object> myQuan(Store.UserCoupon coupon) {
		String status = status(coupon);
		Map<String, Object> quan = new LinkedHashMap<String, Object>();
		quan.put("couponTitle", coupon.couponTitle);
		quan.put("price", coupon.price);
		quan.put("availStartDate", coupon.availStartDate);
		quan.put("availEndDate", coupon.availEndDate);
		quan.put("statusVal", "active".equals(status) ? "可使用" : "used".equals(status) ? "已使用" : "已过期");
		quan.put("usedDate", coupon.usedDate);
		quan.put("carName", coupon.carName);
		quan.put("orderNo", coupon.orderNo);
		quan.put("description", coupon.description == null ? "" : coupon.description);
		return quan;
	}

	// ---- the cash account ----

	private Object cashAccountInfo(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return code("retCode", "FAI", "请先登录");
		}
		Map<String, Object> answer = code("retCode", "ACK", "");
		BigDecimal avail = new BigDecimal(user.accountBalance);
		BigDecimal applied = BigDecimal.ZERO;
		for (Map<String, Object> record : listOf(cashRecords, user.userId)) {
			if ("申请中".equals(record.get("withdrawStatus"))) {
				applied = applied.add(new BigDecimal((String) record.get("amount")).negate());
			}
		}
		answer.put("totalAmount", plain(avail.add(applied)));
		answer.put("availAmount", plain(avail));
		answer.put("returnAmount", plain(applied));
		return answer;
	}

	private Object userExistedBanks(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return code("retCode", "FAI", "请先登录");
		}
		Map<String, Object> answer = code("retCode", "ACK", "");
		answer.put("userPaymentMethods", listOf(paymentMethods, user.userId));
		return answer;
	}

	private Object supportBanks(Request request) {
		List<Map<String, Object>> banks = new ArrayList<Map<String, Object>>();
		for (Store.Bank bank : store.banks) {
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("bankId", bank.bankCode);
			info.put("bankName", bank.bankName);
			banks.add(info);
		}
		Map<String, Object> answer = code("retCode", "ACK", "");
		answer.put("banks", banks);
		return answer;
	}

	private Object cashRecords(Request request) {
		Store.User user = store.user(request);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> list = user == null ? new ArrayList<Map<String, Object>>() : listOf(cashRecords, user.userId);
		int pageSize = Math.max(1, OrderApi.parseInt(request.get("pageSize"), 10));
		int from = Math.min(list.size(), (Math.max(1, OrderApi.parseInt(request.get("pageNumber"), 1)) - 1) * pageSize);
		answer.put("totalCount", String.valueOf(list.size()));
		answer.put("records", new ArrayList<Map<String, Object>>(list.subList(from, Math.min(list.size(), from + pageSize))));
		return answer;
	}

	/** A withdrawal application: the amount leaves the balance until the transfer is made. */
	private Object addAppliedRecord(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return code("retCode", "FAI", "请先登录");
		}
		int amount = OrderApi.parseInt(request.get("amount"), 0);
		BigDecimal balance = new BigDecimal(user.accountBalance);
		if (amount < 100) {
			return code("retCode", "FAI", "提现金额不能少于100元");
		}
		if (balance.compareTo(BigDecimal.valueOf(amount)) < 0) {
			return code("retCode", "FAI", "提现金额超过可提现余额");
		}
		String bankName = null;
		for (Store.Bank bank : store.banks) {
			if (bank.bankCode.equals(request.get("bankId"))) {
				bankName = bank.bankName;
			}
		}
		if (bankName == null || request.get("bankAccountNo").isEmpty() || request.get("bankAccountName").isEmpty()) {
			return code("retCode", "FAI", "请填写正确的银行卡信息");
		}
		List<Map<String, Object>> methods = listOf(paymentMethods, user.userId);
		Map<String, Object> method = null;
		for (Map<String, Object> m : methods) {
			if (m.get("userPaymentMethodId").equals(request.get("userPaymentMethodId"))
					|| m.get("bankAccountNo").equals(request.get("bankAccountNo"))) {
				method = m;
			}
		}
		if (method == null) {
			method = new LinkedHashMap<String, Object>();
			method.put("userPaymentMethodId", String.valueOf(nextNo++));
			methods.add(0, method);
		}
		method.put("bankId", request.get("bankId"));
		method.put("bankName", bankName);
		method.put("province", request.get("province"));
		method.put("city", request.get("city"));
		method.put("bankBranchName", request.get("bankBranchName"));
		method.put("bankAccountName", request.get("bankAccountName"));
		method.put("bankAccountNo", request.get("bankAccountNo"));
		user.accountBalance = balance.subtract(BigDecimal.valueOf(amount)).setScale(2).toPlainString();
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("title", "提现至" + bankName);
		record.put("amount", "-" + amount);
		record.put("createdOn", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		record.put("withdrawStatus", "申请中");
		record.put("orderNo", "");
		listOf(cashRecords, user.userId).add(0, record);
		return code("retCode", "ACK", "提现申请已提交");
	}

	// ---- helpers ----

	private static List<Map<String, Object>> listOf(Map<String, List<Map<String, Object>>> lists, String userId) {
		List<Map<String, Object>> list = lists.get(userId);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			lists.put(userId, list);
		}
		return list;
	}

	/** An answer with its code under the name the caller tests (retCode or errorCode). */
	static Map<String, Object> code(String name, String code, String description) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put(name, code);
		answer.put("description", description);
		return answer;
	}

	/** A whole amount without decimals ("300"), others as they are ("12.5"). */
	private static String plain(Object amount) {
		BigDecimal value = amount instanceof BigDecimal ? (BigDecimal) amount : BigDecimal.valueOf(((Number) amount).doubleValue());
		value = value.stripTrailingZeros();
		return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
	}
}
