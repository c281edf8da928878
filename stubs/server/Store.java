/*
 * The backend stand-in's in-memory store: seeded from seed.json (cities with their districts,
 * cars with prices and stock, banks, coupons, registered users) and grown by the requests.
 */
package server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

	public static class User {
		public String userId, mobile, password, fullName, sex, birthDate, idCard, idAddress;
		/** Uploaded pictures of the identity document and the driving licence (file names). */
		public String identityImg, drivingLicenseImg;
		public Integer userClass, riskLevel, point, status, isChinese;
		public String accountBalance = "0";
	}

	public static class District {
		public String countyId, countyName;
		/** Centre of the district; unopened: no delivery or return there yet. */
		public double lat, lng;
		public boolean unopened;
	}

	public static class City {
		public String cityId, cityName, pinYin;
		public boolean opened;
		public List<District> districts;
		/** Business hours (taking and returning cars) and service hours, "8:00" to "20:00". */
		public String openFrom, openTo, serviceFrom, serviceTo;
		/** The dealer and its manager, the contact of the city's orders; days after a return before the violation deposit comes back. */
		public String dealer, manager, managerMobile;
		public int violationDays;
	}

	public static class Car {
		public String carId, cityId, carName, gradeLevel, gear, seats;
		public double dayPrice;
		public int stock;
		/** Litres; the car picture of the check forms (carLegendCode: 4F3C sedan, 5FSUV, 5FMPV...). */
		public double engineSize;
		public String legendCode;
		/** Deposit (订金) paid when booking; 0: none. */
		public double prePayFee;
	}

	public static class Bank {
		public String bankCode, bankName, cardBin;
	}

	public static class Coupon {
		public int id, totalNum, salesVolume, minDayBuy, maxDayBuy;
		/** The car model (Car.carId) the voucher rents. */
		public int assetId;
		public String assetName, cityId, startDate, endDate;
		public double originalPrice, unitPrice;
		/** The code that gives this voucher free of charge (getGrouponCarByInvitationCode), if any. */
		public String invitationCode;
	}

	/** A user's coupon (money off an order), added by its number; userId null until someone adds it. */
	public static class UserCoupon {
		public String couponNo, userId, couponTitle, price, availStartDate, availEndDate, description;
		/** "active" or "used" (expired follows from availEndDate) */
		public String status;
		public String usedDate, carName, orderNo;
	}

	public List<User> users = new ArrayList<User>();
	public List<City> cities = new ArrayList<City>();
	public List<Car> cars = new ArrayList<Car>();
	public List<Bank> banks = new ArrayList<Bank>();
	public List<Coupon> coupons = new ArrayList<Coupon>();
	public List<UserCoupon> userCoupons = new ArrayList<UserCoupon>();
	/** Orders (the keys the app reads), by user id. */
	public final Map<String, List<Map<String, Object>>> orders = new HashMap<String, List<Map<String, Object>>>();
	/** Rescue requests in progress, by user id. */
	public final Map<String, Map<String, Object>> seekHelps = new HashMap<String, Map<String, Object>>();
	/** Push tokens of the users' devices. */
	public final Map<String, String> equipment = new HashMap<String, String>();
	/** Files the file server holds (check pictures and recordings, logos...), by path ("/upload/a.jpg"). */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Prompts (TMSG itinerary, EMSG rescue) a user has not cleared yet. */
	public final Map<String, Set<String>> prompts = new HashMap<String, Set<String>>();

	/** Keeps some kind of payment (an Api): whether paymentNo is paid, or null if it is not one of its own. */
	public interface PaymentBook {
		Boolean paid(String paymentNo);
	}

	/** Every Api that keeps payments, which the payment status query asks. */
	final transient List<PaymentBook> paymentBooks = new java.util.concurrent.CopyOnWriteArrayList<PaymentBook>();

	/** Whether any kind of payment paymentNo is paid, or null if none is recorded. */
	public Boolean paid(String paymentNo) {
		for (PaymentBook book : paymentBooks) {
			Boolean paid = book.paid(paymentNo);
			if (paid != null) {
				return paid;
			}
		}
		return null;
	}

	public static Store seeded() {
		Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8);
		return new Gson().fromJson(in, Store.class);
	}

	public synchronized User userByMobile(String mobile) {
		for (User user : users) {
			if (user.mobile.equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	public synchronized User userById(String userId) {
		for (User user : users) {
			if (user.userId.equals(userId)) {
				return user;
			}
		}
		return null;
	}

	/** The user that a request's userId and password name, or null. */
	public synchronized User user(CarRentalServer.Request request) {
		User user = userById(request.get("userId"));
		return user != null && user.password.equals(request.get("password")) ? user : null;
	}

	public synchronized List<Map<String, Object>> ordersOf(User user) {
		List<Map<String, Object>> list = orders.get(user.userId);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			orders.put(user.userId, list);
		}
		return list;
	}

	public synchronized Set<String> promptsOf(User user) {
		Set<String> set = prompts.get(user.userId);
		if (set == null) {
			set = new HashSet<String>();
			prompts.put(user.userId, set);
		}
		return set;
	}
}
