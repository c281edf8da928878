/*
 * The backend stand-in's actions on a logged-in user: editing the personal details, signing out,
 * and the points (balance, level to reach, and the points ledger a page at a time).
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.CarRentalServer.Endpoint;
import server.CarRentalServer.Request;

public class UserApi {
	/** Member classes in order, with their names and the total points that reach them. */
	static final int[] CLASS_IDS = { 1, 2, 3, 4, 6 };
	static final String[] CLASS_NAMES = { "普通会员", "贵宾", "黄金贵宾", "白金贵宾", "钻石贵宾" };
	static final int[] CLASS_POINTS = { 0, 500, 2000, 5000, 10000 };

	private final Store store;
	/** Points records (the keys the app reads), newest first, by user id. */
	private final Map<String, List<Map<String, Object>>> ledgers = new HashMap<String, List<Map<String, Object>>>();

	UserApi(Store store) {
		this.store = store;
	}

	static UserApi register(Map<String, Endpoint> routes, final Store store) {
		final UserApi api = new UserApi(store);
		routes.put("editMyInformation", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return CarRentalServer.answer("FAI", "请先登录");
				}
				String sex = request.get("sex");
				synchronized (store) {
					user.fullName = request.get("userName");
					user.sex = sex;
					user.idCard = request.get("idCard");
					user.birthDate = request.get("birthDate");
				}
				return CarRentalServer.answer("ACK", "修改成功");
			}
		});
		routes.put("signOut", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return CarRentalServer.answer("FAI", "请先登录");
				}
				synchronized (store) {
					store.equipment.remove(user.userId);
				}
				return CarRentalServer.answer("ACK", "");
			}
		});
		routes.put("getUserPointsInfo", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return OrderApi.error("1", "请先登录");
				}
				return api.pointsInfo(user);
			}
		});
		routes.put("userPointsList", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return CarRentalServer.answer("FAI", "请先登录");
				}
				return api.pointsList(user, OrderApi.parseInt(request.get("pageNumber"), 1),
						OrderApi.parseInt(request.get("pageSize"), 10));
			}
		});
		return api;
	}

	/** Records points for a user (an order's reward, or points spent when negative). */
	public synchronized void addPoints(String userId, String policy, int points, String orderNo, String date) {
		Store.User user = store.userById(userId);
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> ledger = ledgerOf(user);
		record.put("rewardPolicyId", String.valueOf(ledger.size() + 1));
		record.put("rewardPolicy", policy);
		record.put("points", String.valueOf(points));
		record.put("orderNo", orderNo);
		record.put("rewardDate", date);
		record.put("expiredDate", points > 0 ? (Integer.parseInt(date.substring(0, 4)) + 2) + date.substring(4) : null);
		ledger.add(0, record);
		synchronized (store) {
			user.point = (user.point == null ? 0 : user.point) + points;
		}
	}

	/** The user's ledger; points a user had before it began stand as one opening record. */
	private List<Map<String, Object>> ledgerOf(Store.User user) {
		List<Map<String, Object>> ledger = ledgers.get(user.userId);
		if (ledger == null) {
			ledger = new ArrayList<Map<String, Object>>();
			ledgers.put(user.userId, ledger);
			if (user.point != null && user.point != 0) {
				Map<String, Object> record = new LinkedHashMap<String, Object>();
				record.put("rewardPolicyId", "1");
				record.put("rewardPolicy", "期初积分");
				record.put("points", String.valueOf(user.point));
				ledger.add(record);
			}
		}
		return ledger;
	}

	synchronized Map<String, Object> pointsInfo(Store.User user) {
		int total = 0;
		for (Map<String, Object> record : ledgerOf(user)) {
			int points = Integer.parseInt((String) record.get("points"));
			if (points > 0) {
				total += points;
			}
		}
		int current = user.point == null ? 0 : user.point;
		Map<String, Object> answer = OrderApi.error("0", "");
		answer.put("totalPoints", String.valueOf(total));
		answer.put("currentPoints", String.valueOf(current));
		answer.put("frozenPoints", "0");
		answer.put("residualPoints", String.valueOf(current));
		// 下一等级：用户等级之上的一级
		int userClass = user.userClass == null ? 1 : user.userClass;
		int next = 0;
		while (next < CLASS_IDS.length && CLASS_IDS[next] <= userClass) {
			next++;
		}
		if (next < CLASS_POINTS.length) {
			answer.put("nextPoints", String.valueOf(CLASS_POINTS[next]));
			answer.put("restPoints", String.valueOf(Math.max(0, CLASS_POINTS[next] - total)));
			answer.put("upgradeClassId", String.valueOf(CLASS_IDS[next]));
			answer.put("upgradeClassName", CLASS_NAMES[next]);
			answer.put("upgradeTip", "累计积分达到" + CLASS_POINTS[next] + "即可升级为" + CLASS_NAMES[next]);
		} else {
			answer.put("nextPoints", "0");
			answer.put("restPoints", "0");
			answer.put("upgradeTip", "您已是最高等级会员");
		}
		return answer;
	}

	synchronized Map<String, Object> pointsList(Store.User user, int page, int pageSize) {
		List<Map<String, Object>> ledger = ledgerOf(user);
		pageSize = Math.max(1, pageSize);
		int from = Math.min(ledger.size(), (Math.max(1, page) - 1) * pageSize);
		Map<String, Object> answer = CarRentalServer.answer("ACK", "");
		answer.put("records", new ArrayList<Map<String, Object>>(ledger.subList(from, Math.min(ledger.size(), from + pageSize))));
		answer.put("totalPages", String.valueOf(Math.max(1, (ledger.size() + pageSize - 1) / pageSize)));
		return answer;
	}
}
