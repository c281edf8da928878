/*
 * The backend stand-in's trip actions: the car's hand-over (send) and return (retrieve) check forms
 * and the user's answer to them, the return's cost and its payment (billing: unpaid), car-damage
 * solutions, traffic violations, asking for rescue, changing an order's times, and the order's
 * invoice with the user's saved invoice addresses. The trip's payments (the hand-over deposit, the
 * return cost, a car-damage payment, a debt on the order, an extension) are billing: they answer
 * the pay-now state (the return cost of a user whose risk level calls for it first asks for an SMS
 * code, sendOrderVerifyCode and payByVerifyCode); what a payment is for is done once a test sets
 * it paid (an extension on its next request). What the dealer's staff do on their side (handing a booked order its car and
 * hand-over check, handOver; taking the car back, setReturn; a damage solution, a violation found)
 * is done by a test through these calls, addDamageSolution and addViolation, and what the staff
 * find at a check, with its picture and recording that the file server then holds, through
 * addFinding; only a test may set a payment paid (setPaidForTest).
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

import server.CarRentalServer.Endpoint;
import server.CarRentalServer.Request;

public class TripApi {
	private static final Map<Store, TripApi> INSTANCES = new WeakHashMap<Store, TripApi>();
	/** Car body parts (with their code on the car picture: "2" front, "4" left doors, "9" rear) and accessories that each check form lists. */
	private static final String[][] SURFACES = { { "1", "前保险杠", "2" }, { "2", "左前门", "4" }, { "3", "后保险杠", "9" } };
	private static final String[][] PARTS = { { "1", "方向盘", "1" }, { "2", "座椅", "2" }, { "3", "千斤顶", "3" } };
	/** Price of a litre of fuel, and per hour late on return. */
	static final double OIL_PRICE = 8, HOUR_PRICE = 30;
	/** A user's risk level from which a payment asks for an SMS code first. */
	static final int SMS_RISK_LEVEL = 3;

	private final Store store;
	private final AtomicLong nextId = new AtomicLong(700001);
	/** The user's answer to each check form, by carcheckFormId: opinion (1 agree, 2 not), time. */
	private final Map<String, Object[]> sendAnswers = new HashMap<String, Object[]>();
	private final Map<String, Object[]> retrieveAnswers = new HashMap<String, Object[]>();
	/** Car state on return, by carcheckFormId: fuel missing (litres), hours late, km driven. */
	private final Map<String, double[]> returns = new HashMap<String, double[]>();
	/** Payment numbers that a test has set paid. */
	private final Set<String> paid = new HashSet<String>();
	/** What each payment asked for and not yet paid comes to, by paymentNo. */
	private final Map<String, Double> dues = new HashMap<String, Double>();
	/** What the server does when a payment arrives, by paymentNo. */
	private final Map<String, Runnable> onPaid = new HashMap<String, Runnable>();
	/** Payments waiting for their SMS code, by paymentNo in the order they were asked: the user's mobile and the code. */
	private final Map<String, String[]> smsCodes = new LinkedHashMap<String, String[]>();
	private final Random random = new Random();
	/** Car-damage solutions by orderNo, and their order by solveId. */
	private final Map<String, Map<String, Object>> solutions = new HashMap<String, Map<String, Object>>();
	/** The user's saved invoice addresses, by userId. */
	private final Map<String, List<Map<String, Object>>> invoices = new HashMap<String, List<Map<String, Object>>>();
	/** What the staff found at a check, by carcheckFormId and item ("parts3", "surface1"): the item's fields. */
	private final Map<String, Map<String, Map<String, Object>>> findings = new HashMap<String, Map<String, Map<String, Object>>>();
	/** Accidents recorded by the staff, by orderNo. */
	private final Map<String, List<Map<String, Object>>> accidents = new HashMap<String, List<Map<String, Object>>>();
	/** Traffic violations by orderId. */
	private final Map<String, List<Map<String, Object>>> violations = new HashMap<String, List<Map<String, Object>>>();

	private TripApi(Store store) {
		this.store = store;
	}

	/** The trip actions' state of a stand-in's store. */
	public static synchronized TripApi of(Store store) {
		return INSTANCES.get(store);
	}

	/** The user's saved invoice addresses (call holding the store's lock). */
	public List<Map<String, Object>> invoicesOf(String userId) {
		List<Map<String, Object>> list = invoices.get(userId);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			invoices.put(userId, list);
		}
		return list;
	}

	static void register(Map<String, Endpoint> routes, final Store store) {
		final TripApi api = new TripApi(store);
		synchronized (TripApi.class) {
			INSTANCES.put(store, api);
		}
		store.paymentBooks.add(new Store.PaymentBook() {
			public Boolean paid(String paymentNo) {
				synchronized (store) {
					return api.paid.contains(paymentNo) ? Boolean.TRUE : api.dues.containsKey(paymentNo) ? Boolean.FALSE : null;
				}
			}
		});
		routes.put("findSendCarcheckForm", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Map<String, Object> order = api.order(request);
					return order == null ? CarRentalServer.answer("FAI", "验车单不存在") : api.sendForm(order);
				}
			}
		});
		routes.put("userAffirmSendFormV2", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Map<String, Object> order = api.order(request);
					if (order == null || !"SEND_USER_CHECK".equals(order.get("taskState"))) {
						return CarRentalServer.answer("FAI", "发车验车单当前不能确认");
					}
					String formId = request.get("carcheckFormId");
					api.sendAnswers.put(formId, new Object[] { 1, now() });
					double deposit = number(order.get("carDeposit"));
					String paymentNo = "PD" + formId;
					if (deposit > 0 && !api.paid.contains(paymentNo)) {
						// 车辆押金未付：待支付，付清即开始用车
						api.dues.put(paymentNo, deposit);
						api.onPaid.put(paymentNo, () -> startTrip(order));
						order.put("sendState", "4");
						Map<String, Object> answer = CarRentalServer.answer("NPA", "请支付车辆押金");
						answer.put("paymentNo", paymentNo);
						answer.put("prePayFeeNum", String.valueOf((int) deposit));
						return answer;
					}
					startTrip(order);
					return CarRentalServer.answer("ACK", "");
				}
			}
		});
		routes.put("userNoAffirmSendForm", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Map<String, Object> order = api.order(request);
					if (order == null || !"SEND_USER_CHECK".equals(order.get("taskState"))) {
						return CarRentalServer.answer("FAI", "发车验车单当前不能操作");
					}
					api.sendAnswers.put(request.get("carcheckFormId"), new Object[] { 2, now() });
					order.put("taskState", "SEND_USER_NO_CHECK");
					order.put("sendState", "3");
					return CarRentalServer.answer("ACK", "");
				}
			}
		});
		routes.put("findRetrieveCarcheckForm", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Map<String, Object> order = api.order(request);
					return order == null ? CarRentalServer.answer("FAI", "验车单不存在") : api.retrieveForm(store.user(request), order, "");
				}
			}
		});
		routes.put("calOrderPriceForCoupon", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Map<String, Object> order = api.order(request);
					if (order == null) {
						return CarRentalServer.answer("FAI", "验车单不存在");
					}
					Store.UserCoupon coupon = api.coupon(store.user(request), request.get("couponNo"));
					return coupon == null && !request.get("couponNo").isEmpty() ? CarRentalServer.answer("FAI", "该代金券不可用")
							: api.retrieveForm(store.user(request), order, request.get("couponNo"));
				}
			}
		});
		routes.put("userAffirmRetrieveForm", new Endpoint() {
			public Object answer(Request request) {
				return api.answerRetrieve(request, 1);
			}
		});
		routes.put("userNoAffirmRetrieveForm", new Endpoint() {
			public Object answer(Request request) {
				return api.answerRetrieve(request, 2);
			}
		});
		routes.put("payRetrieveFormV2", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Map<String, Object> order = api.order(request);
					String formId = request.get("carcheckFormId");
					Object[] answered = api.retrieveAnswers.get(formId);
					if (order == null || !"RETRIEVE_USER_CHECK".equals(order.get("taskState")) || answered == null
							|| !Integer.valueOf(1).equals(answered[0])) {
						return CarRentalServer.answer("FAI", "请先确认还车验车单");
					}
					Store.UserCoupon coupon = api.coupon(store.user(request), request.get("couponNo"));
					if (coupon == null && !request.get("couponNo").isEmpty()) {
						return CarRentalServer.answer("FAI", "该代金券不可用");
					}
					Map<String, Object> form = api.retrieveForm(store.user(request), order, request.get("couponNo"));
					int due = Integer.parseInt((String) form.get("finalPrice"));
					String paymentNo = "PR" + formId;
					if (due > 0 && !api.paid.contains(paymentNo)) {
						// 待支付：由支付方式完成，付清即结束订单
						api.dues.put(paymentNo, (double) due);
						api.onPaid.put(paymentNo, () -> api.finishReturn(order, form, coupon));
						Store.User user = store.user(request);
						if (user.riskLevel != null && user.riskLevel >= SMS_RISK_LEVEL) {
							// 支付有风险：先短信验证
							api.smsCodes.put(paymentNo, new String[] { user.mobile, null });
							api.sendSmsCode(paymentNo);
							return CarRentalServer.answer("NVC", "您当前支付有风险，需要进行短信验证");
						}
						Map<String, Object> answer = CarRentalServer.answer("NPA", "请支付还车费用");
						answer.put("paymentNo", paymentNo);
						answer.put("paymentPrice", (double) due);
						answer.put("prePayFeeNum", String.valueOf(due));
						return answer;
					}
					api.finishReturn(order, form, coupon);
					return CarRentalServer.answer("ACK", "");
				}
			}
		});
		routes.put("sendOrderVerifyCode", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					String paymentNo = api.waitingForCode(request);
					if (paymentNo == null) {
						return OrderApi.error("1", "没有待验证的支付");
					}
					api.sendSmsCode(paymentNo);
					return OrderApi.error("0", "");
				}
			}
		});
		routes.put("payByVerifyCode", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					String paymentNo = api.waitingForCode(request);
					if (paymentNo == null) {
						return OrderApi.error("1", "没有待验证的支付");
					}
					if (!api.smsCodes.get(paymentNo)[1].equals(request.get("captcha"))) {
						return OrderApi.error("2", "验证码错误");
					}
					api.smsCodes.remove(paymentNo);
					return api.payNow(request, paymentNo, api.dues.get(paymentNo), "请支付还车费用");
				}
			}
		});
		routes.put("findCarDamageForm", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Store.User user = store.user(request);
					Map<String, Object> order = user == null ? null : OrderApi.order(store, user, "orderNo", request.get("orderNo"));
					if (order == null) {
						return CarRentalServer.answer("FAI", "订单不存在");
					}
					Map<String, Object> answer = CarRentalServer.answer("ACK", "");
					Store.City city = api.cityOf(order);
					answer.put("accountName", city.dealer);
					answer.put("accountUserName", city.manager);
					answer.put("accountUserMobile", city.managerMobile);
					answer.put("damageNum", order.get("carDamageNum"));
					Map<String, Object> solution = api.solutions.get(order.get("orderNo"));
					if (solution != null) {
						answer.putAll(solution);
					}
					answer.put("accidentList", api.accidents.get(order.get("orderNo")));
					return answer;
				}
			}
		});
		routes.put("findCarDamageFormInfo", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Store.User user = store.user(request);
					Map<String, Object> order = user == null ? null : OrderApi.order(store, user, "orderNo", request.get("orderNo"));
					if (order == null) {
						return CarRentalServer.answer("FAI", "订单不存在");
					}
					List<Map<String, Object>> forms = new ArrayList<Map<String, Object>>();
					Map<String, Object> solution = api.solutions.get(order.get("orderNo"));
					if (solution != null) {
						Map<String, Object> form = new LinkedHashMap<String, Object>();
						form.put("checkFormType", "2");
						form.put("plateNumber", order.get("plateNumber"));
						form.put("retrieveDate", order.get("returnCarDate"));
						api.lists(form, order, true);
						for (String list : new String[] { "surfaceList", "partsList", "goodsList" }) {
							for (Iterator<?> i = ((List<?>) form.get(list)).iterator(); i.hasNext();) {
								if (Integer.valueOf(1).equals(((Map<?, ?>) i.next()).get("retrieveCondition"))) {
									i.remove(); // the damage form holds what the return check found damaged
								}
							}
						}
						forms.add(form);
					}
					Map<String, Object> answer = CarRentalServer.answer("ACK", "");
					answer.put("dataList", forms);
					return answer;
				}
			}
		});
		routes.put("affirmOrderSolveV2", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Map<String, Object> solution = api.solution(request);
					if (solution == null || !Integer.valueOf(1).equals(solution.get("solveState"))) {
						return CarRentalServer.answer("FAI", "车损方案当前不能确认");
					}
					solution.put("solveState", 2);
					solution.put("userOperateDate", now());
					double price = (Double) solution.get("compensationPrice");
					String paymentNo = "PS" + solution.get("solveId");
					Map<String, Object> order = api.orderOfSolution(solution);
					order.put("damageSolveState", "2");
					if (api.paid.contains(paymentNo)) {
						solvePaid(solution, order);
						Map<String, Object> answer = CarRentalServer.answer("ACK", "车损赔偿已支付");
						answer.put("carDamagePrice", price);
						answer.put("damageDebtMoney", 0.0);
						return answer;
					}
					// 赔偿未付：待支付
					solution.put("payState", 3);
					api.dues.put(paymentNo, price);
					api.onPaid.put(paymentNo, () -> solvePaid(solution, order));
					Map<String, Object> answer = CarRentalServer.answer("NPA", "请支付车损赔偿");
					answer.put("paymentNo", paymentNo);
					answer.put("prePayFeeNum", String.valueOf((int) price));
					answer.put("carDamagePrice", price);
					answer.put("damageDebtMoney", price);
					return answer;
				}
			}
		});
		routes.put("rejectOrderSolve", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Map<String, Object> solution = api.solution(request);
					if (solution == null || !Integer.valueOf(1).equals(solution.get("solveState"))) {
						return CarRentalServer.answer("FAI", "车损方案当前不能操作");
					}
					solution.put("solveState", 3);
					solution.put("userOperateDate", now());
					api.orderOfSolution(solution).put("damageSolveState", "3");
					return CarRentalServer.answer("ACK", "");
				}
			}
		});
		routes.put("findOrderIllegal", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Store.User user = store.user(request);
					Map<String, Object> order = user == null ? null : OrderApi.order(store, user, "orderId", request.get("orderId"));
					if (order == null) {
						return CarRentalServer.answer("FAI", "订单不存在");
					}
					List<Map<String, Object>> list = api.violations.get(String.valueOf(order.get("orderId")));
					list = list == null ? new ArrayList<Map<String, Object>>() : list;
					double money = 0;
					int points = 0;
					for (Map<String, Object> v : list) {
						money += (Double) v.get("fineMoney");
						points += (Integer) v.get("scorePoints");
					}
					Map<String, Object> answer = CarRentalServer.answer("ACK", "");
					answer.put("illegalCount", list.size());
					answer.put("illegalMoney", money);
					answer.put("illegalPoints", points);
					answer.put("disForegift", number(order.get("disForegift")));
					answer.put("returnNativeDays", String.valueOf(api.cityOf(order).violationDays));
					answer.put("dataList", list);
					return answer;
				}
			}
		});
		routes.put("getChangeOrderTimePrice", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.changeTime(request, false);
				}
			}
		});
		routes.put("editOrderTime", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.changeTime(request, true);
				}
			}
		});
		routes.put("editOrderTimeV2", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Map<String, Object> answer = api.changeTime(request, true);
					// 续租费用待支付：由微信或支付宝完成
					return "NPA".equals(answer.get("retCode")) ? CarRentalServer.billing(answer, request, answer.get("prePayFeeNum")) : answer;
				}
			}
		});
		routes.put("userPayCarDepositV2", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Map<String, Object> order = api.order(request);
					String paymentNo = "PD" + request.get("carcheckFormId");
					if (api.paid.contains(paymentNo) && paymentNo.equals(request.get("paymentNo"))) {
						return CarRentalServer.answer("ACK", "车辆押金已支付");
					}
					if (order == null || !"SEND_USER_CHECK".equals(order.get("taskState")) || !paymentNo.equals(request.get("paymentNo"))
							|| !api.dues.containsKey(paymentNo)) {
						return CarRentalServer.answer("FAI", "车辆押金当前不能支付");
					}
					return api.payNow(request, paymentNo, number(order.get("carDeposit")), "请支付车辆押金");
				}
			}
		});
		routes.put("payOrderFinalPayment", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Map<String, Object> order = api.order(request);
					String paymentNo = "PR" + request.get("carcheckFormId");
					if (api.paid.contains(paymentNo) && paymentNo.equals(request.get("paymentNo"))) {
						return CarRentalServer.answer("ACK", "还车费用已支付");
					}
					if (order == null || !"RETRIEVE_USER_CHECK".equals(order.get("taskState")) || !paymentNo.equals(request.get("paymentNo"))
							|| !api.dues.containsKey(paymentNo)) {
						return CarRentalServer.answer("FAI", "还车费用当前不能支付");
					}
					return api.payNow(request, paymentNo, api.dues.get(paymentNo), "请支付还车费用");
				}
			}
		});
		routes.put("payOrderDebtMoneyV2", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Store.User user = store.user(request);
					final Map<String, Object> order = user == null ? null : OrderApi.order(store, user, "orderId", request.get("orderId"));
					if (order == null) {
						return CarRentalServer.answer("FAI", "订单不存在");
					}
					double debt = number(order.get("debtMoney"));
					if (debt <= 0) {
						return CarRentalServer.answer("FAI", "该订单没有欠款");
					}
					// 欠款待支付，付清即清零
					String paymentNo = "PQ" + order.get("orderId");
					api.onPaid.put(paymentNo, () -> order.put("debtMoney", 0.0));
					return api.payNow(request, paymentNo, debt, "请支付欠款");
				}
			}
		});
		routes.put("payOrderSolveV2", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					Map<String, Object> solution = api.solution(request);
					String paymentNo = "PS" + request.get("solveId");
					if (solution != null && api.paid.contains(paymentNo)) {
						return CarRentalServer.answer("ACK", "车损赔偿已支付");
					}
					if (solution == null || !Integer.valueOf(2).equals(solution.get("solveState")) || !api.dues.containsKey(paymentNo)) {
						return CarRentalServer.answer("FAI", "车损赔偿当前不能支付");
					}
					return api.payNow(request, paymentNo, (Double) solution.get("compensationPrice"), "请支付车损赔偿");
				}
			}
		});
		routes.put("getUserInvoices", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return OrderApi.error("1", "请先登录");
				}
				synchronized (store) {
					Map<String, Object> answer = OrderApi.error("0", "");
					answer.put("invoices", api.invoicesOf(user.userId));
					return answer;
				}
			}
		});
		routes.put("delUserInvoice", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return OrderApi.error("1", "请先登录");
				}
				synchronized (store) {
					List<Map<String, Object>> list = api.invoicesOf(user.userId);
					for (Map<String, Object> invoice : list) {
						if (String.valueOf(invoice.get("userInvoiceId")).equals(request.get("userInvoiceId"))) {
							list.remove(invoice);
							return OrderApi.error("0", "");
						}
					}
					return OrderApi.error("1", "发票信息不存在");
				}
			}
		});
		routes.put("updateOrderInvoice", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return OrderApi.error("1", "请先登录");
				}
				synchronized (store) {
					Map<String, Object> order = OrderApi.order(store, user, "orderNo", request.get("orderNo"));
					if (order == null) {
						return OrderApi.error("2", "订单不存在");
					}
					if (Integer.valueOf(2).equals(order.get("invoiceStatus"))) {
						return OrderApi.error("110", "该订单已申请过发票");
					}
					if (!Integer.valueOf(1).equals(order.get("invoiceStatus"))) {
						return OrderApi.error("111", "订单结束后才能申请发票");
					}
					if (request.get("receiptTitle").isEmpty()) {
						return OrderApi.error("3", "请填写发票抬头");
					}
					List<Map<String, Object>> list = api.invoicesOf(user.userId);
					if (request.get("userInvoiceId").isEmpty()) {
						// 新的发票信息：存为常用
						Map<String, Object> invoice = new LinkedHashMap<String, Object>();
						invoice.put("userInvoiceId", api.nextId.getAndIncrement());
						for (String key : new String[] { "receiptTitle", "receiptTakerName", "receiptPhone", "receiptAddr" }) {
							invoice.put(key, request.get(key));
						}
						list.add(invoice);
					}
					for (String key : new String[] { "receiptTitle", "receiptTakerName", "receiptPhone", "receiptAddr", "postcode" }) {
						order.put(key, request.get(key));
					}
					order.put("invoiceStatus", 2); // 已申请
					return OrderApi.error("0", "");
				}
			}
		});
		routes.put("saveOrderSeekHelp", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return CarRentalServer.answer("FAI", "请先登录");
				}
				synchronized (store) {
					Map<String, Object> help = new LinkedHashMap<String, Object>();
					help.put("accidentType", Integer.parseInt(request.get("accidentType")));
					help.put("accidentPosition", request.get("accidentPosition"));
					help.put("cityId", request.get("cityId"));
					help.put("latitude", request.get("latitude"));
					help.put("longitude", request.get("longitude"));
					help.put("happenDate", now());
					help.put("remarks", "");
					// 正在用车的订单：登记到该订单
					for (Map<String, Object> order : store.ordersOf(user)) {
						if ("UNDERWAY".equals(order.get("taskState"))) {
							help.put("plateNumber", order.get("plateNumber"));
							order.put("isHelp", true);
							order.put("helpStatus", "HelpWait");
							order.put("accidentType", request.get("accidentType"));
							order.put("accidentPosition", request.get("accidentPosition"));
						}
					}
					store.seekHelps.put(user.userId, help);
					return CarRentalServer.answer("ACK", "");
				}
			}
		});
	}

	/** An order's new times (takeDate, returnDate "yyyy-MM-dd HH:mm:ss") and what they cost, or a refusal. */
	private Map<String, Object> changeTime(Request request, boolean save) {
		Store.User user = store.user(request);
		Map<String, Object> order = user == null ? null : OrderApi.order(store, user, "orderNo", request.get("orderNo"));
		if (order == null) {
			return CarRentalServer.answer("FAI", "订单不存在");
		}
		if (!OrderApi.in(new String[] { "SCHEDULE_SUCCESS", "WAIT_SEND", "SEND_CAR_IN", "UNDERWAY" }, order.get("taskState"))) {
			return CarRentalServer.answer("FAI", "订单当前不能修改用车时间");
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date take, ret;
		try {
			take = format.parse(request.get("takeDate"));
			ret = format.parse(request.get("returnDate"));
		} catch (java.text.ParseException e) {
			return CarRentalServer.answer("FAI", "用车时间有误");
		}
		if (!ret.after(take)) {
			return CarRentalServer.answer("FAI", "还车时间需晚于取车时间");
		}
		// 不足一天按一天计
		int days = (int) ((ret.getTime() - take.getTime() + 86399999L) / 86400000L);
		double total = number(order.get("dayFee")) * days;
		double extra = total - number(order.get("totalFee"));
		if (save) {
			// 用车中延长还车：续租费用付清后才改
			String paymentNo = "PX" + order.get("orderId") + "-" + request.get("returnDate").replaceAll("\\D", "");
			if ("UNDERWAY".equals(order.get("taskState")) && extra > 0 && !paid.contains(paymentNo)) {
				dues.put(paymentNo, extra);
				Map<String, Object> answer = CarRentalServer.answer("NPA", "请先支付续租费用");
				answer.put("paymentNo", paymentNo);
				answer.put("prePayFeeNum", String.valueOf((int) extra));
				return answer;
			}
			if (extra > 0 && paid.contains(paymentNo)) {
				order.put("totalPaidPrice", number(order.get("totalPaidPrice")) + extra);
			}
			order.put("takeCarDate", request.get("takeDate").substring(0, 10));
			order.put("takeCarTime", request.get("takeDate").substring(11, 16));
			order.put("returnCarDate", request.get("returnDate").substring(0, 10));
			order.put("returnCarTime", request.get("returnDate").substring(11, 16));
			order.put("day", days);
			order.put("rentalFee", total);
			order.put("totalFee", total);
			return CarRentalServer.answer("ACK", "");
		}
		Map<String, Object> answer = CarRentalServer.answer("ACK", "");
		answer.put("totalPrice", String.valueOf((int) total));
		answer.put("deposit", String.valueOf((int) Math.max(0, extra)));
		return answer;
	}

	/** The dealer's car-damage solution for an order (on return): the price the user is asked to pay. */
	public void addDamageSolution(Map<String, Object> order, double price, String reason) {
		synchronized (store) {
			Map<String, Object> solution = new LinkedHashMap<String, Object>();
			solution.put("solveId", nextId.getAndIncrement());
			solution.put("solveType", 1);
			solution.put("compensationPrice", price);
			solution.put("solveReason", reason);
			solution.put("solveState", 1);
			solution.put("accountOperateDate", now());
			solutions.put((String) order.get("orderNo"), solution);
			order.put("isDamage", true);
			order.put("isNewDamage", true);
			order.putIfAbsent("carDamageNum", 1);
			order.put("carDamagePrice", price);
			order.put("damageSolveId", String.valueOf(solution.get("solveId")));
			order.put("damageSolveState", "1");
		}
	}

	/**
	 * An accident of an order's car as the staff record it (type "0" traffic accident, "1" car
	 * fault), with its picture and recording that the file server then holds. Returns the
	 * picture's path.
	 */
	public String addAccident(Map<String, Object> order, String type, String reason, String address, byte[] picture,
			byte[] recording) {
		synchronized (store) {
			List<Map<String, Object>> list = accidents.get(order.get("orderNo"));
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
				accidents.put((String) order.get("orderNo"), list);
			}
			String accidentNo = "SG" + nextId.getAndIncrement();
			String path = "/upload/accident/" + accidentNo;
			store.files.put(path + ".jpg", picture);
			store.files.put(path + ".amr", recording);
			Map<String, Object> a = new LinkedHashMap<String, Object>();
			a.put("accidentNo", accidentNo);
			a.put("accidentType", type);
			a.put("accidentReason", reason);
			a.put("accidentDesc", reason);
			a.put("plateNumber", order.get("plateNumber"));
			a.put("occurAddress", address);
			a.put("occurDate", now());
			a.put("accidentImgFile", path + ".jpg");
			a.put("accidentPhoneticFile", path + ".amr");
			a.put("handleResult", "已定损");
			list.add(a);
			return path + ".jpg";
		}
	}

	/** A traffic violation found for an order's car. */
	public void addViolation(Map<String, Object> order, String content, String place, double fine, int points) {
		synchronized (store) {
			String orderId = String.valueOf(order.get("orderId"));
			List<Map<String, Object>> list = violations.get(orderId);
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
				violations.put(orderId, list);
			}
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("plateNumber", order.get("plateNumber"));
			v.put("illegalContent", content);
			v.put("illegalPlace", place);
			v.put("illegalDate", now());
			v.put("fineMoney", fine);
			v.put("scorePoints", points);
			v.put("state", "0");
			list.add(v);
			order.put("isIllegal", true);
			order.put("illegalNum", list.size());
		}
	}

	/** The staff take the car back: litres of fuel missing, hours late and km driven (the return check's findings). */
	public void setReturn(Map<String, Object> order, double oilMissing, double hoursLate, double km) {
		synchronized (store) {
			returns.put(String.valueOf(order.get("carcheckFormId")), new double[] { oilMissing, hoursLate, km });
			order.put("taskState", "RETRIEVE_USER_CHECK");
		}
	}

	/** The staff hand a booked order its car (plateNumber) and fill in its hand-over check form, which waits for the user. */
	public void handOver(Map<String, Object> order, String plateNumber) {
		synchronized (store) {
			order.put("plateNumber", plateNumber);
			order.putIfAbsent("carcheckFormId", nextId.getAndIncrement());
			order.put("taskState", "SEND_USER_CHECK");
		}
	}

	/** Marks a payment (paymentNo) paid: only a test may. The server then does what the payment was for. */
	public void setPaidForTest(String paymentNo) {
		synchronized (store) {
			paid.add(paymentNo);
			Runnable done = onPaid.remove(paymentNo);
			if (done != null) {
				done.run();
			}
		}
	}

	/** The pay-now answer (NPA) for a payment of amount the user owes, recorded as due. */
	private Map<String, Object> payNow(Request request, String paymentNo, double amount, String description) {
		dues.put(paymentNo, amount);
		Map<String, Object> answer = CarRentalServer.answer("NPA", description);
		answer.put("paymentNo", paymentNo);
		answer.put("paymentPrice", amount);
		answer.put("prePayFeeNum", String.valueOf((int) amount));
		return CarRentalServer.billing(answer, request, answer.get("prePayFeeNum"));
	}

	/** The deposit is paid (or none is due): the car is handed over and the trip begins. */
	private static void startTrip(Map<String, Object> order) {
		order.put("taskState", "UNDERWAY");
		order.put("sendState", "4");
	}

	/** The car-damage payment arrived. */
	private static void solvePaid(Map<String, Object> solution, Map<String, Object> order) {
		solution.put("payState", 1);
		order.put("damagePayState", "1");
	}

	/** The return cost is paid (or nothing is due): the order ends, using the chosen coupon. */
	private void finishReturn(Map<String, Object> order, Map<String, Object> form, Store.UserCoupon coupon) {
		order.put("taskState", "UNDERWAY_SUCCESS");
		order.put("footings", Double.parseDouble((String) form.get("finalPrice")));
		if (coupon != null && Double.parseDouble((String) form.get("couponPrice")) > 0) {
			coupon.status = "used";
			coupon.usedDate = now();
			coupon.orderNo = (String) order.get("orderNo");
			coupon.carName = (String) order.get("carBrandName");
		}
		// 可开票：所付租车费用
		order.put("invoiceStatus", 1);
		order.put("invoiceFee", (Double) form.get("allPrice"));
		order.put("rewardPoint", String.valueOf((int) ((Double) form.get("allPrice") / 10)));
	}

	/**
	 * The payment waiting for an SMS code that the request names (paymentNo), or else the one
	 * asked last (the code screen sends no more), or null.
	 */
	private String waitingForCode(Request request) {
		String last = null;
		for (String paymentNo : smsCodes.keySet()) {
			last = paymentNo;
		}
		return smsCodes.containsKey(request.get("paymentNo")) ? request.get("paymentNo") : last;
	}

	/** A new SMS code for a payment waiting for one, sent to the user's mobile (printed). */
	private void sendSmsCode(String paymentNo) {
		String[] sms = smsCodes.get(paymentNo);
		sms[1] = String.format("%06d", random.nextInt(1000000));
		System.out.println("SMS to " + sms[0] + ": 支付验证码 " + sms[1]);
	}

	/** The SMS code last sent for a payment waiting for one, or null. */
	public String smsCode(String paymentNo) {
		synchronized (store) {
			String[] sms = smsCodes.get(paymentNo);
			return sms == null ? null : sms[1];
		}
	}

	/** The amount a payment (paymentNo) asked the user for, or null if none was asked. */
	public Double due(String paymentNo) {
		synchronized (store) {
			return dues.get(paymentNo);
		}
	}

	/** The opinion (1 agree, 2 not) the user gave on an order's send or retrieve check form, or null. */
	public Integer opinion(Map<String, Object> order, boolean send) {
		synchronized (store) {
			Object[] a = (send ? sendAnswers : retrieveAnswers).get(String.valueOf(order.get("carcheckFormId")));
			return a == null ? null : (Integer) a[0];
		}
	}

	/** The city of the order's car. */
	private Store.City cityOf(Map<String, Object> order) {
		return BookingApi.city(store, carOf(order).cityId);
	}

	/** The order's car. */
	private Store.Car carOf(Map<String, Object> order) {
		return BookingApi.car(store, (String) order.get("vcarBrandId"));
	}

	/** The request's user's order whose car-check form is carcheckFormId, or null. */
	private Map<String, Object> order(Request request) {
		Store.User user = store.user(request);
		return user == null ? null : OrderApi.order(store, user, "carcheckFormId", request.get("carcheckFormId"));
	}

	private Map<String, Object> solution(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return null;
		}
		for (Map<String, Object> order : store.ordersOf(user)) {
			Map<String, Object> solution = solutions.get(order.get("orderNo"));
			if (solution != null && String.valueOf(solution.get("solveId")).equals(request.get("solveId"))) {
				return solution;
			}
		}
		return null;
	}

	private Map<String, Object> orderOfSolution(Map<String, Object> solution) {
		for (List<Map<String, Object>> orders : store.orders.values()) {
			for (Map<String, Object> order : orders) {
				if (solutions.get(order.get("orderNo")) == solution) {
					return order;
				}
			}
		}
		return null;
	}

	private Object answerRetrieve(Request request, int opinion) {
		synchronized (store) {
			Map<String, Object> order = order(request);
			String formId = request.get("carcheckFormId");
			if (order == null || !"RETRIEVE_USER_CHECK".equals(order.get("taskState")) || retrieveAnswers.containsKey(formId)) {
				return CarRentalServer.answer("FAI", "还车验车单当前不能操作");
			}
			retrieveAnswers.put(formId, new Object[] { opinion, now() });
			order.put("retrieveState", opinion == 1 ? "4" : "3");
			if (opinion == 2) {
				order.put("taskState", "RETRIEVE_USER_NO_CHECK");
			}
			Map<String, Object> answer = CarRentalServer.answer("ACK", "");
			answer.put("carDeposit", String.valueOf((int) number(order.get("carDeposit"))));
			return answer;
		}
	}

	/** The send check form of an order, as the staff filled it in and the user answered it. */
	private Map<String, Object> sendForm(Map<String, Object> order) {
		String formId = String.valueOf(order.get("carcheckFormId"));
		Map<String, Object> form = carPart(order);
		form.put("retCode", "ACK");
		form.put("sendCarMileage", 12000.0);
		form.put("sendOilDegree", 0.75);
		form.put("sendOilL", 45.0);
		form.put("preSold", number(order.get("totalFee")));
		form.put("paymentPrice", number(order.get("carDeposit")));
		lists(form, order, false);
		form.put("sendCarDriver", "李师傅");
		form.put("sendCarTime", order.get("takeCarDate") + " " + order.get("takeCarTime"));
		form.put("actualStartDate", order.get("takeCarDate") + " " + order.get("takeCarTime"));
		form.put("user", "");
		form.put("taskState", order.get("taskState"));
		form.put("carDeposit", String.valueOf((int) number(order.get("carDeposit"))));
		Object[] answered = sendAnswers.get(formId);
		if (order.get("sendAccountAffirmDate") == null) {
			// 车务人员提交验车单
			order.put("sendAccountAffirmDate", now().substring(0, 10));
			order.put("sendAccountAffirmTime", now().substring(11, 16));
		}
		if (answered != null) {
			form.put("userOpinion", answered[0]);
			form.put("userAcceptTime", answered[1]);
			// 3 不同意；4 已同意（仍待确认：押金待付）
			form.put("sendState", order.get("sendState"));
			if ("SEND_USER_CHECK".equals(order.get("taskState"))) {
				form.put("paymentNo", "PD" + formId);
				form.put("prePayFeeNum", String.valueOf((int) number(order.get("carDeposit"))));
			}
		} else {
			form.put("sendState", "2");
		}
		return form;
	}

	/** The return check form of an order with its cost, less the coupon couponNo if one is given. */
	private Map<String, Object> retrieveForm(Store.User user, Map<String, Object> order, String couponNo) {
		String formId = String.valueOf(order.get("carcheckFormId"));
		double[] ret = returns.get(formId);
		double oilMissing = ret == null ? 0 : ret[0];
		double hoursLate = ret == null ? 0 : ret[1];
		double km = ret == null ? 0 : ret[2];
		int days = ((Number) order.get("day")).intValue();
		double dayFee = number(order.get("dayFee"));
		double rent = dayFee * days;
		boolean icd = Boolean.TRUE.equals(order.get("icdInsuranceBought"));
		double oilFee = oilMissing * OIL_PRICE;
		double lateFee = hoursLate * HOUR_PRICE;
		// 超出每日限里程（1000 及以上不限）的公里数
		int dailyKm = ((Number) order.get("distance")).intValue();
		double exceedKm = dailyKm >= 1000 ? 0 : Math.max(0, km - dailyKm * days);
		double kmFee = exceedKm * number(order.get("extraFeePerKm"));
		double damage = number(order.get("carDamagePrice"));
		// 订单所欠（租金、所订保险，减团车券）加车务人员所记费用，减已付
		double all = number(order.get("totalFee")) + oilFee + lateFee + kmFee + damage;
		double preSold = number(order.get("totalPaidPrice"));
		double coupon = 0;
		Store.UserCoupon chosen = coupon(user, couponNo);
		if (chosen != null) {
			coupon = Math.min(Double.parseDouble(chosen.price), all - preSold > 0 ? all - preSold : 0);
		}
		int finalPrice = (int) Math.round(all - preSold - coupon);

		Map<String, Object> form = carPart(order);
		form.put("retCode", "ACK");
		form.put("sendCarMileage", 12000.0);
		form.put("sendOilDegree", 0.75);
		form.put("sendOilL", 45.0);
		form.put("retrieveCarMileage", 12000.0 + km);
		form.put("retrieveOilDegree", (45.0 - oilMissing) / 60);
		form.put("retrieveOilL", 45.0 - oilMissing);
		int found = lists(form, order, true);
		form.put("carDamageNum", String.valueOf(found));
		form.put("damageLevelName", found == 0 ? "无车损" : "一般车损");
		form.put("startDate", order.get("takeCarDate") + " " + order.get("takeCarTime"));
		form.put("endDate", order.get("returnCarDate") + " " + order.get("returnCarTime"));
		form.put("actualStartDate", form.get("startDate"));
		form.put("actualEndDate", form.get("endDate"));
		form.put("retrieveCarDriver", "赵师傅");
		form.put("retrieveCarTime", form.get("endDate"));
		form.put("user", "");
		form.put("taskState", order.get("taskState"));
		form.put("retrieveState", order.get("retrieveState"));
		Object[] answered = retrieveAnswers.get(formId);
		form.put("retrieveOperated", answered != null);
		if (answered != null) {
			form.put("userOpinion", answered[0]);
			form.put("userAcceptTime", answered[1]);
		}
		form.put("carUsedDays", days);
		form.put("dayFee", dayFee);
		form.put("carRentPrice", rent);
		form.put("totalPrice", rent);
		form.put("insurance", number(order.get("insuranceDailyFee")));
		form.put("insuranceFee", number(order.get("insurancefee")));
		form.put("icdInsurance", icd ? number(order.get("icdInsurance")) : 0.0);
		form.put("icdInsuranceFee", icd ? number(order.get("icdInsuranceFee")) : 0.0);
		form.put("pickupServiceFee", 0.0);
		form.put("dropoffServiceFee", 0.0);
		form.put("discountSale", 0.0);
		form.put("overtime", (int) hoursLate);
		form.put("hourPrice", HOUR_PRICE);
		form.put("exceedHourFee", lateFee);
		form.put("oilNum", (int) oilMissing);
		form.put("oilPrice", OIL_PRICE);
		form.put("exceedOilL", oilFee);
		form.put("distanceNum", (int) exceedKm);
		form.put("distancePrice", number(order.get("extraFeePerKm")));
		form.put("exceedDistanceFee", kmFee);
		form.put("illegalPrice", 0.0);
		form.put("carDamagePrice", damage);
		form.put("renewFee", 0.0);
		form.put("quanPrice", coupon);
		form.put("disForegift", number(order.get("disForegift")));
		form.put("allPrice", all);
		form.put("preSold", preSold);
		form.put("paymentPrice", all);
		form.put("needPayPrice", (double) finalPrice);
		form.put("finalPrice", String.valueOf(finalPrice));
		form.put("finalPriceDesc", finalPrice < 0 ? "将退还您" + (-finalPrice) + "元" : "");
		form.put("couponNo", couponNo);
		form.put("couponPrice", String.valueOf((int) coupon));
		form.put("accountBalance", "0");
		form.put("isNewDamage", found > 0);
		// 可用的代金券
		List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
		for (Store.UserCoupon c : store.userCoupons) {
			if (coupon(user, c.couponNo) != null) {
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("couponNo", c.couponNo);
				bean.put("price", c.price);
				bean.put("availEndDate", c.availEndDate);
				coupons.add(bean);
			}
		}
		form.put("coupons", coupons);
		return form;
	}

	/** The user's coupon couponNo if it can be used now, or null. */
	private Store.UserCoupon coupon(Store.User user, String couponNo) {
		for (Store.UserCoupon c : store.userCoupons) {
			if (user != null && user.userId.equals(c.userId) && c.couponNo.equals(couponNo) && "active".equals(c.status)
					&& !java.time.LocalDate.parse(c.availEndDate).isBefore(java.time.LocalDate.now())) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The form's surface, parts and goods lists with what the staff found at the send check (and
	 * at the return check), and whether each group was found normal; returns the number of items
	 * found newly damaged on return.
	 */
	private int lists(Map<String, Object> form, Map<String, Object> order, boolean retrieve) {
		Map<String, Map<String, Object>> found = findingsOf(String.valueOf(order.get("carcheckFormId")));
		List<Map<String, Object>> surfaces = surfaces();
		List<Map<String, Object>> parts = parts(retrieve);
		String[] groups = { "Surface", "Contrl", "Interior", "Tool" };
		int damaged = 0;
		for (String side : retrieve ? new String[] { "send", "retrieve" } : new String[] { "send" }) {
			boolean[] normal = { true, true, true, true };
			for (Map<String, Object> m : surfaces) {
				Map<String, Object> f = found.get("surface" + m.get("surfaceId") + side);
				if (f != null) {
					m.putAll(f);
					normal[0] = false;
					damaged += "retrieve".equals(side) ? 1 : 0;
				}
			}
			for (Map<String, Object> m : parts) {
				Map<String, Object> f = found.get("parts" + m.get("partsId") + side);
				if (f != null) {
					m.putAll(f);
					normal[(Integer) m.get("partsType")] = false;
					damaged += "retrieve".equals(side) ? 1 : 0;
				}
			}
			String prefix = "send".equals(side) ? "isSend" : "isRetrieve";
			for (int i = 0; i < groups.length; i++) {
				form.put(prefix + groups[i] + "Nomal", normal[i]);
			}
		}
		form.put("surfaceList", surfaces);
		form.put("partsList", parts);
		form.put("goodsList", goods(retrieve));
		return damaged;
	}

	private Map<String, Map<String, Object>> findingsOf(String formId) {
		Map<String, Map<String, Object>> found = findings.get(formId);
		if (found == null) {
			found = new HashMap<String, Map<String, Object>>();
			findings.put(formId, found);
		}
		return found;
	}

	/**
	 * What the staff found at an order's hand-over (send) or return (retrieve) check: a part
	 * (item "parts", partsId) damaged or missing (condition 2) or a car body surface (item
	 * "surface", surfaceId) with the kind of its damage (condition 2 missing, 3 scratch, 4 crack,
	 * 5 dent, 6 come off), with a picture and a recording that the file server then holds. Returns
	 * the picture's path.
	 */
	public String addFinding(Map<String, Object> order, boolean retrieve, String item, int id, int condition,
			String description, byte[] picture, byte[] recording) {
		synchronized (store) {
			String formId = String.valueOf(order.get("carcheckFormId"));
			String side = retrieve ? "retrieve" : "send";
			String path = "upload/carcheck/" + formId + "_" + item + id + "_" + side;
			store.files.put("/" + path + ".jpg", picture);
			store.files.put("/" + path + ".amr", recording);
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			f.put(side + "Condition", condition);
			f.put(side + "Description", description);
			f.put(side + "ImgFile", path + ".jpg");
			f.put(side + "PhoneticFile", path + ".amr");
			findingsOf(formId).put(item + id + side, f);
			if (retrieve) {
				f.put(item + "IsNewDamage", true);
				int found = 0;
				for (String key : findingsOf(formId).keySet()) {
					found += key.endsWith("retrieve") ? 1 : 0;
				}
				order.put("isNewDamage", true);
				order.put("carDamageNum", found);
			}
			return path + ".jpg";
		}
	}

	/** The car's part of a check form. */
	private Map<String, Object> carPart(Map<String, Object> order) {
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		form.put("carLegendCode", carOf(order).legendCode);
		form.put("plateNumber", order.get("plateNumber"));
		form.put("brand", order.get("carBrandName"));
		form.put("model", "");
		form.put("seats", order.get("seatNum"));
		form.put("transmission", "2".equals(order.get("gear")) ? "自动挡" : "手动挡");
		form.put("oilL", 60.0);
		form.put("oilModel", 1);
		form.put("oilType", 2);
		return form;
	}

	private static List<Map<String, Object>> surfaces() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String[] s : SURFACES) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("surfaceId", Integer.parseInt(s[0]));
			m.put("surfaceName", s[1]);
			m.put("surfaceCode", s[2]);
			m.put("isMust", true);
			m.put("sendCondition", 1);
			m.put("retrieveCondition", 1);
			m.put("retrieveDescription", "");
			list.add(m);
		}
		return list;
	}

	private static List<Map<String, Object>> parts(boolean retrieve) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String[] p : PARTS) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("partsId", Integer.parseInt(p[0]));
			m.put("partsName", p[1]);
			m.put("partsType", Integer.parseInt(p[2]));
			m.put("isMust", true);
			m.put("sendCondition", 1);
			if (retrieve) {
				m.put("retrieveCondition", 1);
			}
			list.add(m);
		}
		return list;
	}

	private static List<Map<String, Object>> goods(boolean retrieve) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("goodsId", 1);
		m.put("goodsName", "行驶证");
		m.put("isMust", true);
		m.put("sendCondition", 1);
		if (retrieve) {
			m.put("retrieveCondition", 1);
		}
		list.add(m);
		return list;
	}

	static double number(Object value) {
		return value == null ? 0 : ((Number) value).doubleValue();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
