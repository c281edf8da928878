/*
 * The backend stand-in's booking actions: open cities, districts and locating, the cars available
 * for a time, a car's price detail, its inventory, creating an order (taking a car from stock),
 * renting with a voucher (which the order uses), paying the booking's deposit (BILLING: it stays
 * unpaid; only a test may mark it paid; the status query answers for every kind of payment the stand-in records), the
 * flight number, changing an order's take and return address, and the user's addresses.
 */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import server.CarRentalServer.Endpoint;
import server.CarRentalServer.Request;

public class BookingApi {
	/** Car grades (gradeLevel 1..6) by name. */
	static final String[] GRADES = { "经济型", "舒适型", "高端型", "商务型", "SUV", "面包车" };
	/** Daily insurance, daily no-indemnity insurance, daily mileage (km), more hours than this count as a day. */
	static final double INSURANCE_DAILY = 40, ICD_DAILY = 20;
	static final int DAILY_KM = 300, EXTRA_HOURS_TO_DAY = 4;
	/** Deposit against the car, and against traffic violations; users of class 4 and above pay no car deposit. */
	static final double CAR_DEPOSIT = 3000, VIOLATION_DEPOSIT = 2000;
	/** Service fee for moving an order's take or return address. */
	static final String CHANGE_ADDRESS_FEE = "30";
	/** Farthest a place may be from a district's centre to lie in it (km). */
	static final double MAX_KM = 60;
	/** Order states in which the car has not been handed over yet. */
	static final List<String> BEFORE_SEND = Arrays.asList("SCHEDULE_SUCCESS", "WAIT_SEND");

	/** A deposit to pay for an order. */
	public static class Payment {
		public String paymentNo, userId, orderNo;
		public double amount;
		public boolean paid;
	}

	private static final Map<Store, BookingApi> APIS = new WeakHashMap<Store, BookingApi>();

	private final Store store;
	/** The users' addresses (UserAddress keys), by user id. */
	private final Map<String, List<Map<String, Object>>> addresses = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, Payment> payments = new LinkedHashMap<String, Payment>();
	private int nextId = 1;

	private BookingApi(Store store) {
		this.store = store;
	}

	/** The booking state of a stand-in's store. */
	public static synchronized BookingApi of(Store store) {
		return APIS.get(store);
	}

	public synchronized List<Map<String, Object>> addressesOf(Store.User user) {
		List<Map<String, Object>> list = addresses.get(user.userId);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			addresses.put(user.userId, list);
		}
		return list;
	}

	public synchronized Payment payment(String paymentNo) {
		return payments.get(paymentNo);
	}

	/** The deposit to pay for an order, or null. */
	public synchronized Payment paymentOfOrder(String orderNo) {
		for (Payment payment : payments.values()) {
			if (payment.orderNo.equals(orderNo)) {
				return payment;
			}
		}
		return null;
	}

	/** A test's own call: the deposit has been paid (the app never can). */
	public synchronized void setPaidForTest(String paymentNo) {
		Payment payment = payments.get(paymentNo);
		payment.paid = true;
		Map<String, Object> order = order(store.userById(payment.userId), payment.orderNo);
		order.put("totalPaidPrice", payment.amount);
	}

	static void register(Map<String, Endpoint> routes, final Store store) {
		final BookingApi api = new BookingApi(store);
		synchronized (BookingApi.class) {
			APIS.put(store, api);
		}
		store.paymentBooks.add(new Store.PaymentBook() {
			public Boolean paid(String paymentNo) {
				Payment payment = api.payment(paymentNo);
				synchronized (api) {
					return payment == null ? null : payment.paid;
				}
			}
		});
		routes.put("getOpenCitiesInfo", new Endpoint() {
			public Object answer(Request request) {
				List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
				List<String> coming = new ArrayList<String>();
				synchronized (store) {
					for (Store.City city : store.cities) {
						if (!city.opened) {
							coming.add(city.cityName);
							continue;
						}
						Map<String, Object> bean = new LinkedHashMap<String, Object>();
						bean.put("cityId", city.cityId);
						bean.put("cityName", city.cityName);
						bean.put("pinYin", city.pinYin);
						bean.put("importLocs", importLocs(city));
						putHours(bean, city);
						cities.add(bean);
					}
				}
				Map<String, Object> answer = OrderApi.error("0", "");
				answer.put("showCityList", "Y");
				answer.put("cityList", cities);
				answer.put("willOnlineCityList", coming);
				return answer;
			}
		});
		routes.put("getCityUnOpenDistricts", new Endpoint() {
			public Object answer(Request request) {
				Store.City city = city(store, request.get("cityCode"));
				if (city == null) {
					return OrderApi.error("1", "城市不存在");
				}
				List<Map<String, Object>> locs = new ArrayList<Map<String, Object>>();
				for (Store.District district : city.districts) {
					if (district.unopened) {
						Map<String, Object> loc = new LinkedHashMap<String, Object>();
						loc.put("locId", district.countyId);
						loc.put("locName", district.countyName);
						locs.add(loc);
					}
				}
				Map<String, Object> answer = OrderApi.error("0", "");
				answer.put("locs", locs);
				return answer;
			}
		});
		routes.put("getLocationInfoByLonLat", new Endpoint() {
			public Object answer(Request request) {
				double lat = parseDouble(request.get("latitude")), lon = parseDouble(request.get("longitude"));
				Object[] place = locate(store, lat, lon);
				if (place == null) {
					return OrderApi.error("1", "该位置不在服务城市内");
				}
				Store.City city = (Store.City) place[0];
				Store.District district = (Store.District) place[1];
				Map<String, Object> answer = OrderApi.error("0", "");
				answer.put("city", city.cityName);
				answer.put("cityId", city.cityId);
				answer.put("county", district.countyName);
				answer.put("countyId", district.countyId);
				answer.put("takeCarCountCode", district.countyId);
				answer.put("addressName", city.cityName + district.countyName);
				answer.put("address", city.cityName + "市" + district.countyName);
				answer.put("lat", String.valueOf(lat));
				answer.put("lon", String.valueOf(lon));
				return answer;
			}
		});
		routes.put("citylist", new Endpoint() {
			public Object answer(Request request) {
				List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Store.City city : store.cities) {
						if (city.opened) {
							Map<String, Object> item = new LinkedHashMap<String, Object>();
							item.put("cityId", city.cityId);
							item.put("cityName", city.cityName);
							// the list groups cities under the capital first letter of their pinyin
							item.put("pinYin", city.pinYin.substring(0, 1).toUpperCase() + city.pinYin.substring(1));
							item.put("selected", "N");
							cities.add(item);
						}
					}
				}
				List<Map<String, Object>> byPinYin = new ArrayList<Map<String, Object>>(cities);
				Collections.sort(byPinYin, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return ((String) a.get("pinYin")).compareTo((String) b.get("pinYin"));
					}
				});
				Map<String, Object> answer = OrderApi.error("0", "");
				answer.put("hotCities", cities);
				answer.put("cityList", byPinYin);
				return answer;
			}
		});
		routes.put("availablecarlist", new Endpoint() {
			public Object answer(Request request) {
				Rental rental = Rental.of(request);
				if (rental == null) {
					return OrderApi.error("1", "用车时间不正确");
				}
				double begin = parseDouble(request.get("beginPrice"));
				double end = request.get("endPrice").isEmpty() ? Double.MAX_VALUE : parseDouble(request.get("endPrice"));
				List<String> grades = request.get("gradeLevelIds").isEmpty() ? null
						: Arrays.asList(request.get("gradeLevelIds").split(","));
				String gear = request.get("transmission"), seats = request.get("seats");
				List<Store.Car> found = new ArrayList<Store.Car>();
				synchronized (store) {
					for (Store.Car car : store.cars) {
						if (car.cityId.equals(request.get("takeCityCode")) && car.stock > 0
								&& car.dayPrice >= begin && car.dayPrice <= end
								&& (grades == null || grades.contains(car.gradeLevel))
								&& (gear.isEmpty() || gear.startsWith(car.gear))
								&& (seats.isEmpty() || seats.equals(car.seats))) {
							found.add(car);
						}
					}
				}
				final String sortBy = request.get("sortBy");
				if (!sortBy.isEmpty()) {
					Collections.sort(found, new Comparator<Store.Car>() {
						public int compare(Store.Car a, Store.Car b) {
							int order = sortBy.startsWith("price") ? Double.compare(a.dayPrice, b.dayPrice) : a.carName.compareTo(b.carName);
							return sortBy.endsWith("Down") ? -order : order;
						}
					});
				}
				Store.User user = store.user(request);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Store.Car car : found) {
					Map<String, Object> vehicle = carInfo(car, rental, user, false);
					vehicle.put("avgFee", String.valueOf((int) car.dayPrice));
					vehicle.put("totalFee", String.valueOf(vehicle.get("totalFee")));
					vehicle.put("rentalFee", String.valueOf(vehicle.get("rentalFee")));
					vehicle.put("carDeposit", String.valueOf(vehicle.get("carDeposit")));
					vehicle.put("distance", String.valueOf(vehicle.get("distance")));
					vehicle.put("insurancefee", String.valueOf(vehicle.get("insurancefee")));
					vehicle.put("icdInsurance", String.valueOf(vehicle.get("icdInsurance")));
					vehicle.put("insuranceDailyFee", String.valueOf(vehicle.get("insuranceDailyFee")));
					vehicle.put("extraFeePerKm", String.valueOf(vehicle.get("extraFeePerKm")));
					vehicle.put("extraFeePerHour", String.valueOf(vehicle.get("extraFeePerHour")));
					vehicle.put("extraHoursToDay", String.valueOf(vehicle.get("extraHoursToDay")));
					vehicle.put("serviceFee", "0");
					list.add(vehicle);
				}
				Map<String, Object> answer = OrderApi.error("0", "");
				answer.put("carList", list);
				return answer;
			}
		});
		routes.put("cardetail", new Endpoint() {
			public Object answer(Request request) {
				Rental rental = Rental.of(request);
				if (rental == null) {
					return OrderApi.error("1", "用车时间不正确");
				}
				Store.Car car = car(store, request.get("vcarBrandId"));
				if (car == null) {
					return OrderApi.error("2", "车型不存在");
				}
				Store.User user = store.user(request);
				Map<String, Object> info = carInfo(car, rental, user, "true".equals(request.get("icdInsuranceBought")));
				// a usable voucher of the user pays its days' rent
				String vouchersNo = request.get("vouchersNo");
				if (!vouchersNo.isEmpty() && user != null && QuanApi.of(store).refusal(user, vouchersNo, car, rental) == null) {
					QuanApi.of(store).price(info, user, vouchersNo, car, rental);
				}
				Map<String, Object> answer = OrderApi.error("0", "");
				answer.put("carInfo", info);
				return answer;
			}
		});
		routes.put("getInventoryStatus", new Endpoint() {
			public Object answer(Request request) {
				Store.Car car = car(store, request.get("assetId"));
				if (car == null) {
					return CarRentalServer.answer("FAI", "车型不存在");
				}
				Map<String, Object> answer = CarRentalServer.answer("ACK", "");
				Map<String, Object> order = null;
				if (!request.get("orderNo").isEmpty()) {
					Store.User user = store.user(request);
					order = user == null ? null : api.order(user, request.get("orderNo"));
					if (order == null) {
						return CarRentalServer.answer("FAI", "订单不存在");
					}
				}
				// an order not yet handed over may move both times; one under way only its return
				answer.put("canChangeTakeCarTime", order == null || BEFORE_SEND.contains(order.get("taskState")));
				answer.put("canChangeReturnCarTime", order == null || !OrderApi.isFinished(order));
				// the next 90 days; onSale 0: a car is free that day, 1: none
				List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
				Calendar day = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				for (int i = 0; i < 90; i++) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("startDay", format.format(day.getTime()));
					item.put("onSale", car.stock > 0 ? 0 : 1);
					days.add(item);
					day.add(Calendar.DATE, 1);
				}
				answer.put("carPriceList", days);
				putHours(answer, city(store, car.cityId));
				return answer;
			}
		});
		routes.put("createV2", new Endpoint() {
			public Object answer(Request request) {
				return api.create(request);
			}
		});
		routes.put("payOrder", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return CarRentalServer.answer("FAI", "请先登录");
				}
				Payment payment = api.payment(request.get("paymentNo"));
				if (payment == null || !payment.userId.equals(user.userId)) {
					return CarRentalServer.answer("FAI", "支付单不存在");
				}
				Map<String, Object> answer = CarRentalServer.answer("ACK", "");
				answer.put("paymentNo", payment.paymentNo);
				synchronized (api) {
					if (payment.paid) {
						answer.put("errorCode", "0");
						return answer;
					}
				}
				// not paid: the client must pay now (billing: it will answer unpaid)
				answer.put("errorCode", "73");
				return CarRentalServer.billing(answer, request, payment.amount);
			}
		});
		routes.put("queryPaymentStatus", new Endpoint() {
			public Object answer(Request request) {
				// any kind of payment the stand-in records (booking, voucher, trip payments)
				Boolean paid = store.paid(request.get("paymentNo"));
				if (paid == null) {
					return CarRentalServer.answer("FAI", "支付单不存在");
				}
				return paid ? CarRentalServer.answer("ACK", "支付成功") : CarRentalServer.answer("WAIT", "尚未支付");
			}
		});
		routes.put("updateFlightNo", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return CarRentalServer.answer("FAI", "请先登录");
				}
				synchronized (store) {
					for (Map<String, Object> order : store.ordersOf(user)) {
						if (String.valueOf(order.get("orderId")).equals(request.get("orderId"))) {
							if (!BEFORE_SEND.contains(order.get("taskState"))) {
								Map<String, Object> answer = CarRentalServer.answer("FAI", "已送车，不能修改航班号");
								answer.put("resultMsg", "1");
								return answer;
							}
							order.put("flightNo", request.get("flightNo"));
							return CarRentalServer.answer("ACK", "");
						}
					}
				}
				Map<String, Object> answer = CarRentalServer.answer("FAI", "订单不存在");
				answer.put("resultMsg", "2");
				return answer;
			}
		});
		routes.put("getUserAddresses", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return OrderApi.error("1", "请先登录");
				}
				Map<String, Object> answer = OrderApi.error("0", "");
				synchronized (api) {
					answer.put("addresses", new ArrayList<Map<String, Object>>(api.addressesOf(user)));
				}
				return answer;
			}
		});
		routes.put("addUserAddress", new Endpoint() {
			public Object answer(Request request) {
				return api.saveAddress(request);
			}
		});
		routes.put("delUserAddress", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return OrderApi.error("1", "请先登录");
				}
				synchronized (api) {
					List<Map<String, Object>> list = api.addressesOf(user);
					for (Map<String, Object> address : list) {
						if (address.get("id").equals(request.get("userAddressId"))) {
							list.remove(address);
							return OrderApi.error("0", "");
						}
					}
				}
				return OrderApi.error("2", "地址不存在");
			}
		});
		// the service fee of moving an order's take or return address (no login sent)
		routes.put("findTakeCarAdderss", new Endpoint() {
			public Object answer(Request request) {
				Object[] place = locate(store, parseDouble(request.get("takeCarAddressLat")), parseDouble(request.get("takeCarAddressLon")));
				if (api.anyOrder(request.get("orderNo")) == null || place == null) {
					return CarRentalServer.answer("FAI", "订单或地址不存在");
				}
				Map<String, Object> answer = CarRentalServer.answer("ACK", "");
				answer.put("pickupServiceFee", CHANGE_ADDRESS_FEE);
				return answer;
			}
		});
		routes.put("findReturnDateAndAdderss", new Endpoint() {
			public Object answer(Request request) {
				Object[] place = locate(store, parseDouble(request.get("returnCarAddressLat")), parseDouble(request.get("returnCarAddressLon")));
				if (api.anyOrder(request.get("orderNo")) == null || place == null) {
					return CarRentalServer.answer("FAI", "订单或地址不存在");
				}
				Map<String, Object> answer = CarRentalServer.answer("ACK", "");
				answer.put("dropoffServiceFee", CHANGE_ADDRESS_FEE);
				return answer;
			}
		});
		routes.put("updateTakeCarAdderss", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				Map<String, Object> order = user == null ? null : api.order(user, request.get("orderNo"));
				if (order == null) {
					return CarRentalServer.answer("FAI", "订单不存在");
				}
				synchronized (store) {
					if (!BEFORE_SEND.contains(order.get("taskState"))) {
						return CarRentalServer.answer("FAI", "已送车，不能修改取车地址");
					}
					order.put("takeCarAddress", request.get("takeCarAdderss"));
				}
				return CarRentalServer.answer("ACK", "");
			}
		});
		routes.put("editReturnDateAndAdderss", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				Map<String, Object> order = user == null ? null : api.order(user, request.get("orderNo"));
				Map<String, Object> answer = new LinkedHashMap<String, Object>();
				synchronized (store) {
					if (order == null || OrderApi.isFinished(order)) {
						answer.put("retCode1", "FAI");
						answer.put("description1", order == null ? "订单不存在" : "订单已结束");
						return answer;
					}
					order.put("returnCarAddress", request.get("returnCarAdderss"));
					order.put("returnCarAddressLat", request.get("returnCarAddressLat"));
					order.put("returnCarAddressLon", request.get("returnCarAddressLon"));
				}
				answer.put("retCode1", "ACK");
				answer.put("description1", "");
				return answer;
			}
		});
	}

	/** createV2: books the car for the user and takes one from stock. */
	private Map<String, Object> create(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return OrderApi.error("1", "请先登录");
		}
		Rental rental = Rental.of(request);
		if (rental == null || !rental.start.after(new Date())) {
			return OrderApi.error("3", "用车时间不正确");
		}
		Store.Car car = car(store, request.get("vcarBrandId"));
		if (car == null) {
			return OrderApi.error("2", "车型不存在");
		}
		Map<String, Object> order;
		String vouchersNo = request.get("vouchersNo");
		QuanApi quans = QuanApi.of(store);
		synchronized (store) {
			// renting with a voucher: it must be the user's, usable for this car and these times
			String refusal = vouchersNo.isEmpty() ? null : quans.refusal(user, vouchersNo, car, rental);
			if (refusal != null) {
				return OrderApi.error("4", refusal);
			}
			if (car.stock <= 0) {
				return OrderApi.error("2", "该车型已无可用车辆，请选择其他车型");
			}
			car.stock--;
			order = carInfo(car, rental, user, "true".equals(request.get("icdInsuranceBought")));
			synchronized (this) {
				order.put("orderId", Long.valueOf(900000 + nextId));
				order.put("orderNo", "BK" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (900000 + nextId++));
			}
			if (!vouchersNo.isEmpty()) {
				quans.price(order, user, vouchersNo, car, rental);
				quans.use(user, vouchersNo, (String) order.get("orderNo"));
			}
			order.put("taskState", "SCHEDULE_SUCCESS");
			order.put("taskDescription", "预订成功");
			order.put("takeCarCityName", request.get("takeCarCityName"));
			order.put("returnCarCityName", request.get("returnCarCityName"));
			order.put("takeCarAddress", request.get("fromAddress"));
			order.put("returnCarAddress", request.get("toAddress"));
			order.put("returnCarAddressLat", request.get("toLatitude"));
			order.put("returnCarAddressLon", request.get("toLongitude"));
			order.put("flightNo", request.get("flightNo"));
			order.put("vouchersNo", request.get("vouchersNo"));
			order.put("totalPaidPrice", 0.0);
			order.put("debtMoney", 0.0);
			order.put("canChangeTakeCarTime", true);
			order.put("canChangeReturnCarTime", true);
			OrderApi.fill(order);
			store.ordersOf(user).add(order);
		}
		Map<String, Object> answer = OrderApi.error("0", "");
		answer.put("orderNo", order.get("orderNo"));
		if (car.prePayFee > 0) {
			// the deposit is to be paid: the order waits for it
			Payment payment = new Payment();
			synchronized (this) {
				payment.paymentNo = "PAY" + (700000 + nextId++);
				payment.userId = user.userId;
				payment.orderNo = (String) order.get("orderNo");
				payment.amount = car.prePayFee;
				payments.put(payment.paymentNo, payment);
			}
			answer.put("errorCode", "73");
			answer.put("paymentNo", payment.paymentNo);
			answer.put("prePayFeeNum", String.valueOf(car.prePayFee));
		}
		return answer;
	}

	/**
	 * addUserAddress: locates the address; for a logged-in user also adds it, or (userAddressId, or
	 * an alias house/company already used) changes it.
	 */
	private Map<String, Object> saveAddress(Request request) {
		Store.User user = store.user(request);
		Object[] place = locate(store, parseDouble(request.get("latitude")), parseDouble(request.get("longitude")));
		if (place == null || request.get("addressName").isEmpty()) {
			return OrderApi.error("2", "该地址不在服务范围内，请重新选择");
		}
		Store.City city = (Store.City) place[0];
		Store.District district = (Store.District) place[1];
		if (district.unopened) {
			return OrderApi.error("3", district.countyName + "暂不提供送还车服务，请重新选择");
		}
		String alias = request.get("alias");
		synchronized (this) {
			// one not logged in searching a car gets the place only
			List<Map<String, Object>> list = user == null ? new ArrayList<Map<String, Object>>() : addressesOf(user);
			Map<String, Object> address = null;
			for (Map<String, Object> item : list) {
				if (item.get("id").equals(request.get("userAddressId"))
						|| (request.get("userAddressId").isEmpty() && (!alias.isEmpty() && alias.equals(item.get("alias"))
								|| request.get("addressName").equals(item.get("addressName")) && isEmpty(item.get("tag")) && request.get("tag").isEmpty()))) {
					address = item;
				}
			}
			if (address == null) {
				if (!request.get("userAddressId").isEmpty()) {
					return OrderApi.error("4", "地址不存在");
				}
				address = new LinkedHashMap<String, Object>();
				address.put("id", String.valueOf(nextId++));
				list.add(address);
			}
			address.put("addressName", request.get("addressName"));
			address.put("address", request.get("address"));
			if (!alias.isEmpty()) {
				address.put("alias", alias);
			}
			if (!request.get("tag").isEmpty()) {
				address.put("tag", request.get("tag"));
			}
			address.put("city", city.cityName);
			address.put("cityId", city.cityId);
			address.put("county", district.countyName);
			address.put("countyId", district.countyId);
			address.put("takeCarCountCode", district.countyId);
			address.put("lat", request.get("latitude"));
			address.put("lon", request.get("longitude"));
			address.put("fromWeb", true);
			Map<String, Object> answer = OrderApi.error("0", "");
			answer.putAll(address);
			return answer;
		}
	}

	/** The order of the user with this number, or null. */
	private Map<String, Object> order(Store.User user, String orderNo) {
		synchronized (store) {
			for (Map<String, Object> order : store.ordersOf(user)) {
				if (orderNo.equals(order.get("orderNo"))) {
					return order;
				}
			}
		}
		return null;
	}

	private Map<String, Object> anyOrder(String orderNo) {
		synchronized (store) {
			for (List<Map<String, Object>> orders : store.orders.values()) {
				for (Map<String, Object> order : orders) {
					if (orderNo.equals(order.get("orderNo"))) {
						return order;
					}
				}
			}
		}
		return null;
	}

	/** A rental's times, from startTime and endTime ("yyyy-MM-dd HH:mm:ss"), and its days and extra hours. */
	static class Rental {
		Date start, end;
		int day, overtime;
		boolean addOneDay;

		static Rental of(Request request) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Rental rental = new Rental();
			try {
				rental.start = format.parse(request.get("startTime"));
				rental.end = format.parse(request.get("endTime"));
			} catch (ParseException e) {
				return null;
			}
			if (!rental.end.after(rental.start)) {
				return null;
			}
			long hours = (rental.end.getTime() - rental.start.getTime() + 3599999) / 3600000;
			rental.day = (int) (hours / 24);
			rental.overtime = (int) (hours % 24);
			if (rental.overtime > EXTRA_HOURS_TO_DAY || rental.day == 0) {
				// more hours than that count as one more day
				rental.day++;
				rental.overtime = 0;
				rental.addOneDay = true;
			}
			return rental;
		}
	}

	/** A car's information and prices for a rental (OrderDetail keys). */
	static Map<String, Object> carInfo(Store.Car car, Rental rental, Store.User user, boolean icdBought) {
		int userClass = user == null ? 1 : user.userClass;
		double rentalFee = car.dayPrice * rental.day;
		double insuranceFee = INSURANCE_DAILY * rental.day;
		double icdFee = ICD_DAILY * rental.day;
		double perHour = Math.ceil(car.dayPrice / 6);
		double overtimeFee = perHour * rental.overtime;
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("vcarBrandId", car.carId);
		info.put("carTypeId", car.gradeLevel);
		info.put("carTypeName", GRADES[Integer.parseInt(car.gradeLevel) - 1]);
		info.put("carBrandName", car.carName);
		info.put("madeIn", "");
		info.put("engineSize", car.engineSize);
		info.put("gear", car.gear.startsWith("自动") ? "2" : "1");
		info.put("seatNum", car.seats);
		info.put("carriage", "3");
		info.put("desc", car.carName + "，" + car.gear + "，" + car.seats + "座");
		info.put("stock", car.stock);
		info.put("userClass", userClass);
		info.put("day", rental.day);
		info.put("overtime", rental.overtime);
		info.put("addOneDay", rental.addOneDay ? "1" : "0");
		info.put("extraHoursToDay", EXTRA_HOURS_TO_DAY);
		info.put("takeCarDate", new SimpleDateFormat("yyyy-MM-dd").format(rental.start));
		info.put("takeCarTime", new SimpleDateFormat("HH:mm").format(rental.start));
		info.put("returnCarDate", new SimpleDateFormat("yyyy-MM-dd").format(rental.end));
		info.put("returnCarTime", new SimpleDateFormat("HH:mm").format(rental.end));
		info.put("dayFee", car.dayPrice);
		info.put("avgFee", car.dayPrice);
		info.put("originalDayFee", car.dayPrice);
		info.put("discountFee", 0.0);
		info.put("rentalFee", rentalFee);
		info.put("insuranceDailyFee", INSURANCE_DAILY);
		info.put("insurancefee", insuranceFee);
		info.put("insuranceSumary", "含车损险、第三者责任险");
		info.put("icdInsurance", ICD_DAILY);
		info.put("icdInsuranceFee", icdFee);
		info.put("icdInsuranceBought", icdBought);
		info.put("icdInsuranceDesc", "出险后免除用户承担的免赔额");
		info.put("takeCarFee", 0.0);
		info.put("returnCarFee", 0.0);
		info.put("carDeliveryFree", "true");
		info.put("extraFeePerHour", perHour);
		info.put("overtimeFee", overtimeFee);
		info.put("distance", DAILY_KM);
		info.put("extraFeePerKm", 1.0);
		info.put("totalFee", rentalFee + insuranceFee + overtimeFee + (icdBought ? icdFee : 0));
		info.put("serviceFee", 0.0);
		info.put("carDeposit", userClass >= 4 ? 0.0 : CAR_DEPOSIT);
		info.put("disForegift", (int) VIOLATION_DEPOSIT);
		info.put("prePayFeeNum", car.prePayFee);
		info.put("refundRatesDescs", Arrays.asList("送车前24小时以上取消，全额退还；", "送车前24小时内取消，退还50%。"));
		info.put("quanPrice", "0");
		info.put("extraFee", "0");
		return info;
	}

	/** A city's business and service hours (startHour, startMinutes... serviceEndMinutes). */
	static void putHours(Map<String, Object> answer, Store.City city) {
		String[] keys = { "start", "end", "serviceStart", "serviceEnd" };
		String[] times = { city.openFrom, city.openTo, city.serviceFrom, city.serviceTo };
		for (int i = 0; i < keys.length; i++) {
			String[] time = times[i].split(":");
			answer.put(keys[i] + "Hour", String.valueOf(Integer.parseInt(time[0])));
			answer.put(keys[i] + "Minutes", String.valueOf(Integer.parseInt(time[1])));
		}
	}

	static Store.City city(Store store, String cityId) {
		synchronized (store) {
			for (Store.City city : store.cities) {
				if (city.cityId.equals(cityId)) {
					return city;
				}
			}
		}
		return null;
	}

	static Store.Car car(Store store, String carId) {
		synchronized (store) {
			for (Store.Car car : store.cars) {
				if (car.carId.equals(carId)) {
					return car;
				}
			}
		}
		return null;
	}

	/** The opened city and the district nearest a place, within MAX_KM; null if none. */
	static Object[] locate(Store store, double lat, double lon) {
		Object[] best = null;
		double bestKm = MAX_KM;
		synchronized (store) {
			for (Store.City city : store.cities) {
				for (Store.District district : city.districts) {
					double dy = (district.lat - lat) * 111.0;
					double dx = (district.lng - lon) * 111.0 * Math.cos(Math.toRadians(lat));
					double km = Math.sqrt(dx * dx + dy * dy);
					if (city.opened && km <= bestKm) {
						bestKm = km;
						best = new Object[] { city, district };
					}
				}
			}
		}
		return best;
	}

	/** The city's airports and stations (locType 2, 3), from the places the map service knows. */
	static List<Map<String, Object>> importLocs(Store.City city) {
		List<Map<String, Object>> locs = new ArrayList<Map<String, Object>>();
		InputStream in = BookingApi.class.getResourceAsStream("/com/baidu/mapapi/search/poi/pois.txt");
		if (in == null) {
			return locs;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			int n = 0;
			for (String line; (line = reader.readLine()) != null;) {
				String[] f = line.split("\\|");
				if (line.startsWith("#") || f.length < 6 || !f[0].startsWith(city.cityName)) {
					continue;
				}
				String type = "机场".equals(f[3]) ? "2" : "火车站".equals(f[3]) ? "3" : null;
				if (type != null) {
					Map<String, Object> loc = new LinkedHashMap<String, Object>();
					loc.put("locId", city.cityId + "-" + (++n));
					loc.put("locName", f[1]);
					loc.put("locType", type);
					loc.put("address", f[2]);
					loc.put("latitude", f[4]);
					loc.put("longitude", f[5]);
					locs.add(loc);
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return locs;
	}

	static double parseDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean isEmpty(Object value) {
		return value == null || "".equals(value);
	}
}
