/*
 * The backend stand-in's account actions: login, the device's push token, the user's information.
 */
package server;

import java.util.Map;

import server.CarRentalServer.Endpoint;
import server.CarRentalServer.Request;

class AccountApi {

	static void register(Map<String, Endpoint> routes, final Store store) {
		routes.put("loginIn", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.userByMobile(request.get("mobile"));
				if (user == null || !user.password.equals(request.get("password"))) {
					return CarRentalServer.answer("FAI", "手机号或密码错误");
				}
				Map<String, Object> answer = CarRentalServer.answer("ACK", "登录成功");
				answer.put("userId", user.userId);
				answer.put("fullName", user.fullName);
				answer.put("mobile", user.mobile);
				answer.put("userClass", user.userClass);
				answer.put("riskLevel", user.riskLevel);
				answer.put("point", user.point);
				answer.put("status", user.status);
				return answer;
			}
		});
		routes.put("addEquipment", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.userById(request.get("userId"));
				if (user == null) {
					return CarRentalServer.answer("FAI", "用户不存在");
				}
				synchronized (store) {
					store.equipment.put(user.userId, request.get("token"));
				}
				return CarRentalServer.answer("ACK", "");
			}
		});
		routes.put("myInformation", new Endpoint() {
			public Object answer(Request request) {
				Store.User user = store.user(request);
				if (user == null) {
					return CarRentalServer.answer("FAI", "请先登录");
				}
				Map<String, Object> answer = CarRentalServer.answer("ACK", "");
				answer.put("userName", user.fullName);
				answer.put("mobile", user.mobile);
				answer.put("sex", user.sex);
				answer.put("birthDate", user.birthDate);
				answer.put("idCard", user.idCard);
				answer.put("idAddress", user.idAddress);
				answer.put("userClass", user.userClass);
				answer.put("riskLevel", user.riskLevel);
				answer.put("point", user.point);
				answer.put("totalScore", user.point);
				answer.put("status", user.status);
				answer.put("isChinese", user.isChinese);
				answer.put("accountBalance", user.accountBalance);
				answer.put("identityImg", user.identityImg);
				answer.put("drivingLicenseImg", user.drivingLicenseImg);
				// 身份待审核（2）或未通过（6）时用户可自行修改资料
				answer.put("canModified", user.status != null && (user.status == 2 || user.status == 6) ? "Y" : "N");
				return answer;
			}
		});
	}
}
