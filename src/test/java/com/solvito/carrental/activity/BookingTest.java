/*
 * Robolectric tests walk the car-search and booking flow: the city's car list and its filters,
 * choosing the take time, the city and the take-car place, the address book, submitting an order,
 * the deposit payment, cancelling, and the flight number. Package-visible helpers such as
 * savedPlace, searchCars, detail, car and lastOrder are also used by AccountJobsTest. Each test
 * first writes the login and a previously saved place into the "data" shared preferences, then
 * starts the screens from the intents they record. forResult hands a finished screen's result back
 * to the screen that opened it. Tests that change car stock in the shared store restore it, or
 * count expectations from the store rather than fixing numbers.
 */
package com.solvito.carrental.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.carrental.activity.account.AccountAddAddressActivity;
import com.solvito.carrental.activity.account.AccountAddressActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.carrental.activity.other.TipFreezeBindCardActivity;
import com.solvito.carrental.activity.searchcar.SearchCarCarDetailActivity;
import com.solvito.carrental.activity.searchcar.SearchCarCarDetailAgreeActivity;
import com.solvito.carrental.activity.searchcar.SearchCarListActivity;
import com.solvito.carrental.activity.searchcar.SearchcarOrderSubmitSuccessActivity;
import com.solvito.carrental.activity.calendar.CalendarCellView;
import com.solvito.carrental.activity.itinerary.ItineraryDetailActivity;
import com.solvito.carrental.activity.calendar.CalendarPickerView;
import com.solvito.carrental.activity.other.EnterPlanenumActivity;
import com.solvito.model.ShoppingCar;
import com.solvito.model.AirplaneTrain;
import com.solvito.model.UserAddress;
import com.solvito.model.Vehicle;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kankan.wheel.widget.WheelView;

import server.BookingApi;
import server.CardApi;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/** The booking user of the seed (status 0: may book). */
	private static final String USER = "20001";

	static void login() {
		// Writes USER's id with a mobile and a password into "data" synchronously, so the next
		// screen created sees a logged-in user.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("userid", USER).putString("mobile", "13900139001").putString("loginpassword", "654321").commit();
	}

	/** The city and take-car place a previous search saved, as SearchCarActivity stores them. */
	static void savedPlace(String cityId, String cityName, String county, String countyId, String lat, String lon) {
		// addressName is the city name followed by the county name, which becomes an order's
		// takeCarAddress, e.g. "北京朝阳区". The take-car and return-car county codes are both set to
		// countyId.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("save_address_cityId", cityId).putString("save_address_cityName", cityName)
				.putString("save_address_addressName", cityName + county).putString("save_address_lat", lat)
				.putString("save_address_long", lon).putString("save_address_takeCarCountCode", countyId)
				.putString("save_address_countyName", county).putString("save_address_returnCarCountCode", countyId).commit();
	}

	/** From the car-rental tab to the search, searched with the saved place and default times: the car list. */
	static SearchCarListActivity searchCars() throws Exception {
		IndexActivity index = TestApp.index();
		TestApp.click(index, R.id.main_home_search_car_btn);
		Activity search = TestApp.start(shadowOf(index).getNextStartedActivity());
		// As in searchScreen, settle is called between starting the search screen and tapping its
		// button, so the screen's first requests have been answered first.
		TestApp.settle();
		TestApp.click(search, R.id.searchcar_searchcar_btn);
		SearchCarListActivity list = (SearchCarListActivity) TestApp.start(shadowOf(search).getNextStartedActivity());
		TestApp.settle();
		return list;
	}

	private static ListAdapter cars(SearchCarListActivity list) {
		return ((ListView) list.findViewById(R.id.lv_searchcar_search_car_list)).getAdapter();
	}

	/** Picks the car of that name in the list: its detail screen, once the detail has come. */
	static SearchCarCarDetailActivity detail(SearchCarListActivity list, String carName) throws Exception {
		ListView listView = (ListView) list.findViewById(R.id.lv_searchcar_search_car_list);
		// The list fills asynchronously, so the test waits for at least one row before it scans by
		// name.
		TestApp.await(() -> listView.getAdapter().getCount() > 0);
		// Every row with a matching brand name is clicked, but only the first screen started is
		// taken below.
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			if (carName.equals(((Vehicle) listView.getAdapter().getItem(i)).getCarBrandName())) {
				// The click passes no view; the position and the id are both i.
				listView.performItemClick(null, i, i);
			}
		}
		SearchCarCarDetailActivity detail = (SearchCarCarDetailActivity) TestApp.start(shadowOf(list).getNextStartedActivity());
		TextView name = (TextView) detail.findViewById(R.id.searchcar_car_carname_tv);
		// The detail screen shows a name only once its data has arrived; the prefix check ties it
		// to the car that was picked.
		TestApp.await(() -> name.getText().toString().startsWith(carName));
		return detail;
	}

	/** Reserves the car shown in the detail and agrees: the order is submitted. */
	static SearchCarCarDetailAgreeActivity submit(SearchCarCarDetailActivity detail) throws Exception {
		TestApp.click(detail, R.id.searchcar_car_detail_now_reserve_btn);
		// peek leaves the intent queued, so the getNextStartedActivity call below still returns
		// it.
		TestApp.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		SearchCarCarDetailAgreeActivity agree = (SearchCarCarDetailAgreeActivity) TestApp.start(shadowOf(detail).getNextStartedActivity());
		TestApp.click(agree, R.id.searchcar_car_detail_agree_now_reserve_btn);
		// The submission is asynchronous; callers wait for its outcome themselves.
		return agree;
	}

	private static Store store() throws Exception {
		return TestApp.backend().store;
	}

	/**
	 * Linear search that returns the store's own car object, so changing its stock changes the
	 * store; returns null if no car has that id.
	 */
	static Store.Car car(String carId) throws Exception {
		for (Store.Car car : store().cars) {
			if (car.carId.equals(carId)) {
				return car;
			}
		}
		return null;
	}

	static Map<String, Object> lastOrder() throws Exception {
		List<Map<String, Object>> orders = store().ordersOf(store().userById(USER));
		// The user's newest order is the last one in the list; returns null if the user has none.
		return orders.isEmpty() ? null : orders.get(orders.size() - 1);
	}

	private static String dialogText() {
		// the loading dialog has no message
		Dialog shown = ShadowDialog.getLatestDialog();
		// If the latest dialog has no msg view, or if no dialog has been shown, the result is "".
		TextView msg = shown == null ? null : (TextView) shown.findViewById(R.id.msg);
		return msg == null ? "" : msg.getText().toString();
	}

	@Test
	public void theCitysCarsInStockAreListed() throws Exception {
		savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		SearchCarListActivity list = searchCars();
		// The expected count is taken from the store: cars in city 110100 whose stock is above
		// zero.
		int inStock = 0;
		for (Store.Car car : store().cars) {
			inStock += "110100".equals(car.cityId) && car.stock > 0 ? 1 : 0;
		}
		final int expected = inStock;
		TestApp.await(() -> cars(list).getCount() == expected);
		assertEquals("大众朗逸", ((Vehicle) cars(list).getItem(0)).getCarBrandName());
		assertEquals(View.GONE, list.findViewById(R.id.searchcar_search_car_haveno_car_relative).getVisibility());
	}

	@Test
	public void aCityWithNoCarInStockShowsNoCar() throws Exception {
		savedPlace("2194", "三亚", "天涯区", "460204", "18.2470", "109.5080");
		SearchCarListActivity list = searchCars();
		View none = list.findViewById(R.id.searchcar_search_car_haveno_car_relative);
		TestApp.await(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(0, cars(list).getCount());
	}

	@Test
	public void theDepositStaysUnpaidByCardAndByAlipay() throws Exception {
		login();
		savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		// A bound card for USER, marked as selected, is added to the card API before the order is
		// placed.
		Map<String, Object> card = new java.util.HashMap<String, Object>();
		card.put("id", "CARD-" + USER);
		card.put("bankName", "招商银行");
		card.put("cardNo", "6225880000003333");
		card.put("selected", "Y");
		synchronized (store()) {
			CardApi.of(store()).cardsOf(USER).add(card);
		}
		SearchCarCarDetailAgreeActivity agree = submit(detail(searchCars(), "奥迪A6L"));
		// The agreement screen starts its next screen only after the order request is answered, so
		// the test waits for it.
		TestApp.await(() -> shadowOf(agree).peekNextStartedActivity() != null);
		TestApp.assertOverHttps("cardetail", "createV2");
		TipFreezeBindCardActivity tip = (TipFreezeBindCardActivity) TestApp.start(shadowOf(agree).getNextStartedActivity());
		TestApp.click(tip, R.id.bind_card_tip_sure_tv);
		ChoicePayModeActivity pay = (ChoicePayModeActivity) TestApp.start(shadowOf(tip).getNextStartedActivity());
		TestApp.settle();
		// The payment screen shows the amount due, 200.0元.
		assertEquals("200.0元", ((TextView) pay.findViewById(R.id.choice_pay_neee_tv)).getText().toString());

		// the bound card: billing refuses it
		TestApp.click(pay, R.id.choice_pay_have_card_img);
		TestApp.click(pay, R.id.choice_pay_mode_now_pay_btn);
		TestApp.await(() -> dialogText().contains("信用卡扣款未成功"));
		ShadowDialog.getLatestDialog().dismiss();

		// the Alipay client is there; it answers unpaid
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		// Installing a package with this name makes the Alipay client look present to the payment
		// screen.
		shadowOf(pay.getPackageManager()).installPackage(alipay);
		TestApp.click(pay, R.id.choice_pay_mode_alipay_layout);
		TestApp.click(pay, R.id.choice_pay_mode_now_pay_btn);
		TestApp.await(() -> dialogText().contains("还未完成支付"));

		BookingApi.Payment payment = BookingApi.of(store()).paymentOfOrder((String) lastOrder().get("orderNo"));
		assertFalse(payment.paid);
		// After both refused payments, the order's paid total is still 0.0 and the payment screen
		// stays open.
		assertEquals(0.0, lastOrder().get("totalPaidPrice"));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void noCarLeftRefusesTheOrder() throws Exception {
		login();
		savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		SearchCarCarDetailActivity detail = detail(searchCars(), "大众帕萨特");
		Map<String, Object> before = lastOrder();
		int stock = car("7").stock;
		// The stock drops to zero only after the detail has loaded, so the order itself must be
		// refused.
		car("7").stock = 0; // another customer takes the last one meanwhile
		try {
			SearchCarCarDetailAgreeActivity agree = submit(detail);
			TestApp.await(() -> dialogText().contains("无可用车辆"));
			assertFalse(agree.isFinishing());
			// A reference comparison: any new order would be a new map, so the same object (or
			// null both times) means no order was saved.
			assertTrue(before == lastOrder());
		} finally {
			// The original stock is restored even if an assertion fails, because other tests read
			// this car's stock.
			car("7").stock = stock;
		}
	}

	@Test
	public void reservingLoggedOutGoesToLogin() throws Exception {
		savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		SearchCarCarDetailActivity detail = detail(searchCars(), "大众朗逸");
		TestApp.click(detail, R.id.searchcar_car_detail_now_reserve_btn);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The booking in progress travels to the login screen as the shoppingCar extra.
		assertNotNull(next.getSerializableExtra("shoppingCar"));
	}

	@Test
	public void theAirportIsChosenAsTheTakeCarPlace() throws Exception {
		login();
		savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		IndexActivity index = TestApp.index();
		TestApp.click(index, R.id.main_home_search_car_btn);
		Activity search = TestApp.start(shadowOf(index).getNextStartedActivity());
		TestApp.settle();
		TestApp.click(search, R.id.searchcar_sendto_layout);
		Intent request = shadowOf(search).getNextStartedActivity();
		Activity place = TestApp.start(request);
		TestApp.settle();

		GridView places = (GridView) place.findViewById(R.id.location_gridview);
		assertEquals("北京首都国际机场", ((AirplaneTrain) places.getAdapter().getItem(0)).getLocName());
		// The grid item is clicked through the view the adapter builds for position 0, since there
		// is no on-screen row to tap.
		places.getAdapter().getView(0, null, places).findViewById(R.id.location_gridview_item_layout).performClick();
		TestApp.await(() -> place.isFinishing());
		assertEquals("110105", shadowOf(place).getResultIntent().getStringExtra("takeCarCountCode"));

		// The result is delivered by hand with the same request intent that started the place
		// screen.
		shadowOf(search).receiveResult(request, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		assertEquals("北京首都国际机场", ((TextView) search.findViewById(R.id.searchcar_sendto_textview)).getText().toString());
		List<Map<String, Object>> saved = BookingApi.of(store()).addressesOf(store().userById(USER));
		// Choosing the airport also saved it as USER's newest address.
		assertEquals("北京首都国际机场", saved.get(saved.size() - 1).get("addressName"));
		TestApp.assertOverHttps("getUserAddresses", "addUserAddress");
	}

	@Test
	public void anAddressIsAddedAndDeleted() throws Exception {
		login();
		savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		TestApp.backend();
		AccountAddressActivity addresses = (AccountAddressActivity) TestApp.start(
				new Intent(RuntimeEnvironment.getApplication(), AccountAddressActivity.class));
		TestApp.settle();
		TestApp.click(addresses, R.id.add_address_layout);
		AccountAddAddressActivity add = (AccountAddAddressActivity) TestApp.start(shadowOf(addresses).getNextStartedActivity());

		// the place chosen in the address search
		TestApp.click(add, R.id.add_address_et);
		Intent chosen = new Intent().putExtra("lat", "39.9225").putExtra("lon", "116.4102").putExtra("cityName", "北京")
				.putExtra("addressName", "故宫博物院").putExtra("address", "北京市东城区景山前街4号");
		// Delivers the chosen place with result code 2, as the address search would; the intent's
		// extras carry the place.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 2, chosen);
		((EditText) add.findViewById(R.id.et_address_tag)).setText("博物馆");
		TestApp.click(add, R.id.btn_submit_user_address);
		TestApp.await(() -> add.isFinishing());

		Store.User user = store().userById(USER);
		List<Map<String, Object>> saved = BookingApi.of(store()).addressesOf(user);
		Map<String, Object> address = saved.get(saved.size() - 1);
		assertEquals("故宫博物院", address.get("addressName"));
		assertEquals("博物馆", address.get("tag"));
		assertEquals("110105", address.get("countyId"));

		// the list again: home, company, then the new address; its delete button removes it
		AccountAddressActivity again = (AccountAddressActivity) TestApp.start(
				new Intent(RuntimeEnvironment.getApplication(), AccountAddressActivity.class));
		ListView listView = (ListView) again.findViewById(R.id.lv_user_address);
		// The list shows two fixed rows before the saved addresses, so its row count is 2 plus the
		// number saved.
		TestApp.await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2 + saved.size());
		int row = 2 + saved.indexOf(address);
		assertEquals("故宫博物院", ((UserAddress) listView.getAdapter().getItem(row)).getAddressName());
		listView.getAdapter().getView(row, null, listView).findViewById(R.id.item_right).performClick();
		// The wait works because saved is the store's own list, so the deletion becomes visible in
		// it.
		TestApp.await(() -> !saved.contains(address));
	}

	/** The search screen from the car-rental tab, its first requests answered. */
	private static Activity searchScreen() throws Exception {
		IndexActivity index = TestApp.index();
		TestApp.click(index, R.id.main_home_search_car_btn);
		Activity search = TestApp.start(shadowOf(index).getNextStartedActivity());
		TestApp.settle();
		return search;
	}

	/** Starts the screen the activity started for a result, and gives that result back once it finishes. */
	private interface Step {
		void on(Activity screen) throws Exception;
	}

	/**
	 * Takes the opener's next started intent as the request, runs the step on the screen it
	 * starts, waits until that screen finishes, then passes its result code and intent back to the
	 * opener with the same request.
	 */
	private static Activity forResult(Activity from, Step step) throws Exception {
		Intent request = shadowOf(from).getNextStartedActivity();
		Activity screen = TestApp.start(request);
		step.on(screen);
		TestApp.await(() -> screen.isFinishing());
		shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Calendar daysFromNow(int days) {
		// Keeps the current time of day and moves only the date, so formatting with yyyy-MM-dd
		// gives the day alone.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return day;
	}

	/** Taps a day of the booking calendar. */
	private static void tapDay(CalendarPickerView calendar, Calendar day) {
		Calendar now = Calendar.getInstance();
		// Counts months from the current month, e.g. now in November and the day in January of the
		// next year gives 1×12 + 0 − 10 = 2, the third month view. The calendar's first month is
		// assumed to be the current one.
		int month = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		View view = calendar.getAdapter().getView(month, null, calendar);
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The first of the month's weekday gives the cell offset, with Sunday as 0: a month
		// starting on Wednesday has offset 3, so day 10 is cell 12, in row 1 and column 5.
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
		LinearLayout grid = (LinearLayout) view.findViewById(R.id.calendar_month_grid);
		CalendarCellView cellView = (CalendarCellView) ((ViewGroup) grid.getChildAt(cell / 7)).getChildAt(cell % 7);
		cellView.performClick();
	}

	@Test
	public void theTakeTimeChosenMovesTheReturnTime() throws Exception {
		savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		Activity search = searchScreen();
		TestApp.click(search, R.id.searchcar_send_car_layout);
		forResult(search, picker -> {
			// the fifth day from now, at 14:30
			((WheelView) picker.findViewById(R.id.wv_date)).setCurrentItem(5, true);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			((WheelView) picker.findViewById(R.id.wv_hour)).setCurrentItem(14 - 7, true);
			((WheelView) picker.findViewById(R.id.wv_min)).setCurrentItem(2, true);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			TestApp.click(picker, R.id.tv_confirm_time);
		});
		assertEquals("14:30", text(search, R.id.searchcar_take_car_time_tv));

		TestApp.click(search, R.id.searchcar_searchcar_btn);
		ShoppingCar car = (ShoppingCar) shadowOf(search).getNextStartedActivity().getSerializableExtra("shoppingCar");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(format.format(daysFromNow(5).getTime()) + " 14:30:00", car.getStartTime());
		// the return, before the new take time, is put two days after it
		assertEquals(format.format(daysFromNow(7).getTime()) + " 14:30:00", car.getEndTime());
	}

	@Test
	public void aCityChosenFromTheListIsSearched() throws Exception {
		savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		Activity search = searchScreen();
		TestApp.click(search, R.id.searchcar_location_layout);
		forResult(search, cities -> {
			GridView hot = (GridView) cities.findViewById(R.id.searchcar_city_header_hot_gv);
			TestApp.await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
			for (int i = 0; i < hot.getAdapter().getCount(); i++) {
				View item = hot.getAdapter().getView(i, null, hot).findViewById(R.id.gridview_item_btn);
				// Each hot-city button is built through the adapter, and only the one reading 上海
				// is clicked.
				if ("上海".equals(((TextView) item).getText().toString())) {
					item.performClick();
				}
			}
		});
		assertEquals("上海", text(search, R.id.tv_searchcar_location_city));
		// The chosen city's id is saved as save_address_cityId, where the next search reads it.
		assertEquals("310100", RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("save_address_cityId", ""));
		TestApp.assertOverHttps("citylist");
	}

	/** Searches the map for a keyword from the take-car place screen and takes the first place found. */
	private static void mapSearch(Activity place, String keyword) throws Exception {
		TestApp.click(place, R.id.et_take_car_address);
		forResult(place, found -> {
			((EditText) found.findViewById(R.id.et_address)).setText(keyword);
			ListView results = (ListView) found.findViewById(R.id.lv_take_car_address1);
			TestApp.await(() -> results.getAdapter().getCount() > 0);
			results.performItemClick(null, 0, 0);
		});
	}

	/** The search screen, with no place saved, once the device's fix has come (no city: no fix). */
	private static Activity locatedSearch(String city, String lat, String lng, String shown) throws Exception {
		String[][] location = { { "city", city }, { "lat", lat }, { "lng", lng }, { "address", city + "中心" } };
		// The location properties are set only when a city is given; with a null city no fix is
		// reported.
		for (String[] setting : city == null ? new String[0][] : location) {
			System.setProperty("carrental.location." + setting[0], setting[1]);
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.remove("save_address_cityId").remove("save_address_cityName").commit();
		try {
			Activity search = searchScreen();
			TestApp.await(() -> shown.equals(text(search, R.id.tv_searchcar_location_city)));
			return search;
		} finally {
			// All four properties are cleared in every case, so later tests do not inherit the
			// fix.
			for (String[] setting : location) {
				System.clearProperty("carrental.location." + setting[0]);
			}
		}
	}

	@Test
	public void theSearchShowsTheLocatedCityAndWithoutAFixSanyaWithItsAirportAndStation() throws Exception {
		Activity sanya = locatedSearch(null, null, null, "三亚");
		TestApp.click(sanya, R.id.searchcar_sendto_layout);
		Activity place = TestApp.start(shadowOf(sanya).getNextStartedActivity());
		TestApp.settle();
		GridView places = (GridView) place.findViewById(R.id.location_gridview);
		// With no fix the places grid starts with the Sanya airport, followed by the station.
		assertEquals("三亚凤凰国际机场", ((AirplaneTrain) places.getAdapter().getItem(0)).getLocName());
		assertEquals("三亚站", ((AirplaneTrain) places.getAdapter().getItem(1)).getLocName());

		// A located city is shown without its trailing 市: "上海市" is shown as "上海".
		locatedSearch("上海市", "31.2215", "121.5447", "上海");
		TestApp.assertOverHttps("getLocationInfoByLonLat");
	}

	@Test
	public void anAddressFoundByTheMapSearchIsTheTakeCarPlaceOutsideUnopenedDistricts() throws Exception {
		savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		Activity search = searchScreen();
		TestApp.click(search, R.id.searchcar_sendto_layout);
		forResult(search, place -> {
			TestApp.settle();
			// 延庆区未开通送还车：被拒
			mapSearch(place, "八达岭");
			TestApp.click(place, R.id.tv_search_address_confirm);
			// A place in a district without delivery is refused with a message, and the place
			// screen stays open.
			TestApp.await(() -> dialogText().equals("延庆区暂不提供送还车服务，请重新选择"));
			assertFalse(place.isFinishing());
			mapSearch(place, "故宫");
			TestApp.click(place, R.id.tv_search_address_confirm);
		});
		assertEquals("故宫博物院", text(search, R.id.searchcar_sendto_textview));
		TestApp.click(search, R.id.searchcar_searchcar_btn);
		ShoppingCar car = (ShoppingCar) shadowOf(search).getNextStartedActivity().getSerializableExtra("shoppingCar");
		assertEquals("39.9225", car.getFromLatitude());
		// The accepted place's latitude and county code become part of the booking passed to the
		// car list.
		assertEquals("110105", car.getTakeCarCountyCode());
	}

	@Test
	public void theCarTypeFilterNarrowsTheList() throws Exception {
		savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		SearchCarListActivity list = searchCars();
		TestApp.await(() -> cars(list).getCount() > 0);
		TestApp.click(list, R.id.ll_filter);
		forResult(list, filter -> {
			GridView types = (GridView) filter.findViewById(R.id.searchcar_screencar_type_gv);
			// 舒适型
			types.getAdapter().getView(1, null, types).findViewById(R.id.screencar_type_gridview_item_layout).performClick();
			TestApp.click(filter, R.id.searchcar_car_now_reserve_btn);
		});
		int comfort = 0;
		for (Store.Car car : store().cars) {
			comfort += "110100".equals(car.cityId) && "2".equals(car.gradeLevel) && car.stock > 0 ? 1 : 0;
		}
		final int expected = comfort;
		TestApp.await(() -> cars(list).getCount() == expected);
		// Every row left in the list is of the comfort type.
		for (int i = 0; i < expected; i++) {
			assertEquals("舒适型", ((Vehicle) cars(list).getItem(i)).getCarTypeName());
		}
	}

	@Test
	public void aPriceBandChosenAndUnchosenAgainListsEveryCar() throws Exception {
		savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		SearchCarListActivity list = searchCars();
		TestApp.await(() -> cars(list).getCount() > 0);
		TestApp.click(list, R.id.ll_filter);
		forResult(list, filter -> {
			GridView prices = (GridView) filter.findViewById(R.id.searchcar_screencar_day_price_gv);
			prices.getAdapter().getView(1, null, prices).findViewById(R.id.price_gridview_item_btn).performClick();
			TestApp.settle();
			// A second tap on the same price band unselects it, so the filter returns an empty
			// price and the whole list comes back.
			prices.getAdapter().getView(1, null, prices).findViewById(R.id.price_gridview_item_btn).performClick();
			TestApp.settle();
			TestApp.click(filter, R.id.searchcar_car_now_reserve_btn);
			assertEquals("", shadowOf(filter).getResultIntent().getStringExtra("price"));
		});
		int inStock = 0;
		for (Store.Car car : store().cars) {
			inStock += "110100".equals(car.cityId) && car.stock > 0 ? 1 : 0;
		}
		final int all = inStock;
		TestApp.await(() -> cars(list).getCount() == all);
	}

	/** Reserves the car shown in the detail: the order's agreement screen, before submitting. */
	private static SearchCarCarDetailAgreeActivity agreement(SearchCarCarDetailActivity detail) throws Exception {
		TestApp.click(detail, R.id.searchcar_car_detail_now_reserve_btn);
		TestApp.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		SearchCarCarDetailAgreeActivity agree = (SearchCarCarDetailAgreeActivity) TestApp.start(shadowOf(detail).getNextStartedActivity());
		TestApp.settle();
		return agree;
	}

	@Test
	public void theDaysChosenInTheCalendarAreBookedAndTheOrderCancelledGivesItsCarBack() throws Exception {
		login();
		savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		// The stocks of both cars are noted so the test can check that only the Passat's stock
		// moves and that cancelling gives it back.
		int passat = car("7").stock, camry = car("2").stock;
		SearchCarCarDetailAgreeActivity agree = agreement(detail(searchCars(), "大众帕萨特"));
		TestApp.click(agree, R.id.detail_agree_sendcar_time_layout);
		forResult(agree, picker -> {
			TestApp.settle();
			CalendarPickerView calendar = (CalendarPickerView) picker.findViewById(R.id.calendar_view);
			tapDay(calendar, daysFromNow(4));
			// A take day 4 days from now and a return day 7 days from now make a three-day order.
			tapDay(calendar, daysFromNow(7));
			TestApp.click(picker, R.id.done_button);
		});
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String take = format.format(daysFromNow(4).getTime());
		// The agreement screen shows the chosen take day at 10:00.
		assertEquals(take + " 10:00", text(agree, R.id.searchcar_detail_agree_sendtime_tv));
		TestApp.settle();

		TestApp.click(agree, R.id.searchcar_car_detail_agree_now_reserve_btn);
		TestApp.await(() -> agree.isFinishing());
		assertEquals(SearchcarOrderSubmitSuccessActivity.class.getName(), shadowOf(agree).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> order = lastOrder();
		assertEquals("7", order.get("vcarBrandId"));
		assertEquals("北京朝阳区", order.get("takeCarAddress"));
		assertEquals(take, order.get("takeCarDate"));
		assertEquals(format.format(daysFromNow(7).getTime()), order.get("returnCarDate"));
		assertEquals(3, order.get("day"));
		// Placing the order takes one car of model 7 out of stock.
		assertEquals(passat - 1, car("7").stock);

		// 取消（距取车尚远，免费）：该车型的库存退回
		ItineraryDetailActivity detail = TripTest.detail(order);
		detail.findViewById(R.id.rl_cancel_order).performClick();
		TestApp.await(() -> "CAN".equals(order.get("taskState")));
		TestApp.settle();
		assertEquals(detail.getString(R.string.itinerary_detail_cancle_itinerary_success), TripTest.dialogMessage());
		// A cancellation made long before the take time costs 0.0 and returns the car to stock.
		assertEquals(0.0, order.get("cancelFee"));
		assertEquals(passat, car("7").stock);
		assertEquals(camry, car("2").stock);
	}

	@Test
	public void theFlightNumberGoesWithTheOrderAndIsChangedUntilTheCarIsSent() throws Exception {
		login();
		savedPlace("110100", "北京", "朝阳区", "110105", "40.0862", "116.6157");
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("save_address_addressName", "北京首都国际机场").commit();
		SearchCarCarDetailAgreeActivity agree = agreement(detail(searchCars(), "大众朗逸"));
		TestApp.click(agree, R.id.detail_agree_planenum_main_layout);
		forResult(agree, plane -> {
			((EditText) plane.findViewById(R.id.enter_planenum_et)).setText("CA1234");
			TestApp.click(plane, R.id.enter_plane_num_confirm_btn);
		});
		assertEquals("CA1234", text(agree, R.id.searchcar_detail_agree_planeNum_tv));
		TestApp.click(agree, R.id.searchcar_car_detail_agree_now_reserve_btn);
		TestApp.await(() -> agree.isFinishing());
		Map<String, Object> order = lastOrder();
		assertEquals("CA1234", order.get("flightNo"));

		// changed from the trip, as ItineraryDetailActivity opens the screen
		Intent change = new Intent(RuntimeEnvironment.getApplication(), EnterPlanenumActivity.class)
				.putExtra("fromActivity", "ItineraryDetailActivity").putExtra("orderId", order.get("orderId") + "")
				.putExtra("flightNo", "CA1234");
		EnterPlanenumActivity plane = (EnterPlanenumActivity) TestApp.start(change);
		((EditText) plane.findViewById(R.id.enter_planenum_et)).setText("MU5678");
		TestApp.click(plane, R.id.enter_plane_num_confirm_btn);
		String changed = RuntimeEnvironment.getApplication().getString(R.string.enter_plane_num_change_it_success);
		TestApp.await(() -> dialogText().equals(changed));
		assertEquals("MU5678", order.get("flightNo"));

		// once the car is sent it stays, and the trip keeps showing it
		order.put("taskState", "UNDERWAY");
		EnterPlanenumActivity late = (EnterPlanenumActivity) TestApp.start(new Intent(change).putExtra("flightNo", "MU5678"));
		((EditText) late.findViewById(R.id.enter_planenum_et)).setText("CZ3101");
		TestApp.click(late, R.id.enter_plane_num_confirm_btn);
		String refused = RuntimeEnvironment.getApplication().getString(R.string.enter_plane_num_cannot_change_it);
		TestApp.await(() -> dialogText().equals(refused));
		assertEquals("MU5678", order.get("flightNo"));
		ShadowDialog.getLatestDialog().dismiss();
		TestApp.await(() -> late.isFinishing());
		// The refused screen closes returning the number that was kept, as planenum.
		assertEquals("MU5678", shadowOf(late).getResultIntent().getStringExtra("planenum"));
	}
}
