/*
 * The backend stand-in's order actions: the itinerary's order list and an order's detail, state and
 * cancellation (giving back the voucher it used), clearing a prompt, and the rescue in progress.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import server.CarRentalServer.Endpoint;
import server.CarRentalServer.Request;

public class OrderApi {
	/** Order states of a finished order; the others are current. */
	static final String[] FINISHED = { "UNDERWAY_SUCCESS", "CANCELED", "CAN", "ABO" };
	/** Order states in which the user may still cancel: before the car is on its way. */
	static final String[] CANCELABLE = { "SCHEDULE_SUCCESS", "WAIT_SEND" };
	/** Hours before taking the car within which a cancellation costs a day's rent. */
	static final int FREE_CANCEL_HOURS = 24;
	private static final AtomicLong NEXT_ID = new AtomicLong(20001);

	static void register(Map<String, Endpoint> routes, final Store store) {
		routes.put("orderlist", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return error("1", "请先登录");
				}
				List<Map<String, Object>> current = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> history = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> order : store.ordersOf(user)) {
						(isFinished(order) ? history : current).add(order);
					}
				}
				int pageSize = Math.max(1, parseInt(request.get("pageSize"), 10));
				int page = Math.max(1, parseInt(request.get("pageNumber"), 1));
				int from = Math.min(history.size(), (page - 1) * pageSize);
				Map<String, Object> answer = error("0", "");
				// current orders come with the first page, history orders a page at a time
				answer.put("orders", page == 1 ? current : new ArrayList<Map<String, Object>>());
				answer.put("historyOrders", history.subList(from, Math.min(history.size(), from + pageSize)));
				answer.put("totalPages", String.valueOf(Math.max(1, (history.size() + pageSize - 1) / pageSize)));
				return answer;
			}
		});
		routes.put("orderdetail", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return error("1", "请先登录");
				}
				synchronized (store) {
					Map<String, Object> order = order(store, user, "orderNo", request.get("orderNo"));
					if (order == null) {
						return error("2", "订单不存在");
					}
					Map<String, Object> answer = error("0", "");
					answer.put("order", order);
					return answer;
				}
			}
		});
		routes.put("orderstatus", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return error("1", "请先登录");
				}
				synchronized (store) {
					Map<String, Object> order = order(store, user, "orderNo", request.get("orderNo"));
					if (order == null) {
						return error("2", "订单不存在");
					}
					Map<String, Object> answer = error("0", "");
					answer.put("taskState", order.get("taskState"));
					return answer;
				}
			}
		});
		routes.put("getCancelOrderTip", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return CarRentalServer.answer("FAI", "请先登录");
				}
				synchronized (store) {
					Map<String, Object> order = order(store, user, "orderId", request.get("orderId"));
					if (order == null || !in(CANCELABLE, order.get("taskState"))) {
						return CarRentalServer.answer("FAI", "订单当前不能取消");
					}
					Map<String, Object> answer = CarRentalServer.answer("ACK", "");
					double fee = cancelFee(order);
					if (fee == 0) {
						answer.put("contentMsg", "0"); // 免费取消，无需提示
					} else {
						answer.put("headMsg", "取消订单");
						answer.put("contentMsg", "距取车时间已不足" + FREE_CANCEL_HOURS + "小时，取消订单将扣除" + (int) fee + "元，确定要取消吗？");
					}
					return answer;
				}
			}
		});
		routes.put("cancel", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return error("1", "请先登录");
				}
				synchronized (store) {
					Map<String, Object> order = order(store, user, "orderNo", request.get("orderNo"));
					if (order == null) {
						return error("2", "订单不存在");
					}
					if (!in(CANCELABLE, order.get("taskState"))) {
						return error("3", "订单当前不能取消");
					}
					order.put("cancelFee", cancelFee(order));
					order.put("taskState", "CAN");
					order.put("cancelTime", request.get("cancelTime"));
					for (Store.Car car : store.cars) {
						if (car.carId.equals(order.get("vcarBrandId"))) {
							car.stock++;
						}
					}
					// 使用的团车券退还
					String vouchersNo = (String) order.get("vouchersNo");
					if (vouchersNo != null && !vouchersNo.isEmpty()) {
						QuanApi.of(store).giveBack(user, vouchersNo);
					}
					return error("0", "");
				}
			}
		});
		routes.put("cancelPrompt", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return error("1", "请先登录");
				}
				synchronized (store) {
					store.promptsOf(user).remove(request.get("name"));
				}
				return error("0", "");
			}
		});
		routes.put("findOrderSeekHelp", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return CarRentalServer.answer("FAI", "请先登录");
				}
				synchronized (store) {
					Map<String, Object> help = store.seekHelps.get(user.userId);
					if (help == null) {
						return CarRentalServer.answer("NDA", "没有正在处理的救援");
					}
					Map<String, Object> answer = CarRentalServer.answer("ACK", "");
					answer.putAll(help);
					return answer;
				}
			}
		});
	}

	static boolean isFinished(Map<String, Object> order) {
		return in(FINISHED, order.get("taskState"));
	}

	static boolean in(String[] states, Object state) {
		for (String s : states) {
			if (s.equals(state)) {
				return true;
			}
		}
		return false;
	}

	/** The user's order whose key (orderNo, orderId, carcheckFormId) has the value, or null. */
	static Map<String, Object> order(Store store, Store.User user, String key, String value) {
		for (Map<String, Object> order : store.ordersOf(user)) {
			Object v = order.get(key);
			if (v != null && String.valueOf(v).equals(value)) {
				return order;
			}
		}
		return null;
	}

	/** What cancelling costs now: a day's rent within FREE_CANCEL_HOURS of taking the car, else nothing. */
	static double cancelFee(Map<String, Object> order) {
		try {
			Date take = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(order.get("takeCarDate") + " " + order.get("takeCarTime"));
			boolean late = take.getTime() - System.currentTimeMillis() < FREE_CANCEL_HOURS * 3600000L;
			return late ? ((Number) order.get("dayFee")).doubleValue() : 0;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/**
	 * Books a seeded car for a user (as the booking does): an order in the given state, taking the
	 * car in takeInHours hours for days days, with its car-check form id. Returns the order map.
	 */
	public static Map<String, Object> addOrder(Store store, Store.User user, String carId, String taskState, int takeInHours, int days) {
		synchronized (store) {
			Store.Car car = null;
			for (Store.Car c : store.cars) {
				if (c.carId.equals(carId)) {
					car = c;
				}
			}
			String cityName = "";
			for (Store.City city : store.cities) {
				if (city.cityId.equals(car.cityId)) {
					cityName = city.cityName;
				}
			}
			long id = NEXT_ID.getAndIncrement();
			Calendar take = Calendar.getInstance();
			take.add(Calendar.HOUR_OF_DAY, takeInHours);
			Calendar ret = (Calendar) take.clone();
			ret.add(Calendar.DAY_OF_MONTH, days);
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat time = new SimpleDateFormat("HH:mm");
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("orderId", id);
			order.put("orderNo", "SD" + id);
			order.put("carcheckFormId", id + 500000);
			order.put("taskState", taskState);
			order.put("carTypeId", car.carId);
			order.put("vcarBrandId", car.carId);
			order.put("carTypeName", car.carName);
			order.put("carBrandName", car.carName);
			order.put("madeIn", "");
			order.put("engineSize", car.engineSize);
			order.put("gear", "自动".equals(car.gear) ? "2" : "1"); // 2 自动挡，1 手动挡
			order.put("seatNum", car.seats);
			order.put("plateNumber", "京A" + (10000 + id % 90000));
			order.put("takeCarCityName", cityName);
			order.put("returnCarCityName", cityName);
			order.put("takeCarAddress", cityName + "火车站");
			order.put("returnCarAddress", cityName + "火车站");
			order.put("takeCarDate", date.format(take.getTime()));
			order.put("takeCarTime", time.format(take.getTime()));
			order.put("returnCarDate", date.format(ret.getTime()));
			order.put("returnCarTime", time.format(ret.getTime()));
			order.put("day", days);
			order.put("dayFee", car.dayPrice);
			order.put("rentalFee", car.dayPrice * days);
			order.put("totalFee", car.dayPrice * days);
			order.put("originalDayFee", car.dayPrice);
			order.put("prePayFeeNum", car.dayPrice * days); // 预付租金
			order.put("totalPaidPrice", car.dayPrice * days);
			order.put("extraFeePerKm", 1.0);
			fill(order);
			car.stock--;
			store.ordersOf(user).add(order);
			return order;
		}
	}

	/** What the itinerary list and an order's detail read and a new order has not set: its total, the daily km, no other fees or counts yet. */
	static void fill(Map<String, Object> order) {
		order.putIfAbsent("supplierId", "1");
		order.putIfAbsent("footings", order.get("totalFee"));
		order.putIfAbsent("distance", BookingApi.DAILY_KM);
		order.putIfAbsent("disForegift", (int) BookingApi.VIOLATION_DEPOSIT);
		for (String key : new String[] { "carDeposit", "carDamagePrice", "damagePrice", "debtMoney", "discountFee",
				"exceedDistanceFee", "exceedDistanceNum", "exceedOilL", "icdInsurance", "icdInsuranceFee", "illegalPrice",
				"insuranceDailyFee", "insurancefee", "invoiceFee", "overtimeFee", "remainOil", "returnCarFee",
				"takeCarFee", "totalRefundPrice" }) {
			order.putIfAbsent(key, 0.0);
		}
		order.putIfAbsent("illegalNum", 0);
		order.putIfAbsent("invoiceStatus", 0);
		order.putIfAbsent("rewardPoint", "0");
	}

	static Map<String, Object> error(String errorCode, String errorMsg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errorCode", errorCode);
		answer.put("errorMsg", errorMsg);
		return answer;
	}

	static int parseInt(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
