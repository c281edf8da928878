/*
 * The backend stand-in's order actions: the itinerary's order list, clearing a prompt, and the
 * rescue in progress.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.CarRentalServer.Endpoint;
import server.CarRentalServer.Request;

class OrderApi {
	/** Order states of a finished order; the others are current. */
	static final String[] FINISHED = { "UNDERWAY_SUCCESS", "CANCELED" };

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
		for (String state : FINISHED) {
			if (state.equals(order.get("taskState"))) {
				return true;
			}
		}
		return false;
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
