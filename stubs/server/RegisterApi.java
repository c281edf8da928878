/*
 * The backend stand-in's registration and password actions: the SMS code for a new mobile and its
 * check, registering the user (with an ID card number, or with the uploaded pictures of passport
 * and driving licence), the uploads of those pictures, handing in the picture of the ID card, and
 * resetting a password with an SMS code. The codes the real
 * server would send by SMS are kept here and printed on the console.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import server.CarRentalServer.Endpoint;
import server.CarRentalServer.Request;

public class RegisterApi {
	/** A new code for the same mobile only after this long (the app counts down 60 s). */
	static final long RESEND_MILLIS = 60 * 1000;
	/** A code is accepted for this long. */
	static final long VALID_MILLIS = 10 * 60 * 1000;

	static class Code {
		final String code;
		final long sentAt;

		Code(String code, long sentAt) {
			this.code = code;
			this.sentAt = sentAt;
		}
	}

	private final Store store;
	private final Random random = new Random();
	/** SMS codes of registration, by mobile. */
	private final Map<String, Code> registerCodes = new HashMap<String, Code>();
	/** SMS codes of password reset, by mobile. */
	private final Map<String, Code> resetCodes = new HashMap<String, Code>();
	/** Mobiles whose registration code was checked. */
	private final Set<String> verified = new HashSet<String>();
	/** Uploaded files, by the file name the upload answered. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextUserId = 20001;

	RegisterApi(Store store) {
		this.store = store;
	}

	/** The registration SMS code last sent to a mobile, or null. */
	public synchronized String registerCode(String mobile) {
		Code code = registerCodes.get(mobile);
		return code == null ? null : code.code;
	}

	/** The password-reset SMS code last sent to a mobile, or null. */
	public synchronized String resetCode(String mobile) {
		Code code = resetCodes.get(mobile);
		return code == null ? null : code.code;
	}

	static RegisterApi register(Map<String, Endpoint> routes, Store store) {
		final RegisterApi api = new RegisterApi(store);
		routes.put("checkMobile", new Endpoint() {
			public Object answer(Request request) {
				return api.checkMobile(request.get("mobile"));
			}
		});
		routes.put("checkCaptcha", new Endpoint() {
			public Object answer(Request request) {
				return api.checkCaptcha(request.get("mobile"), request.get("captcha"));
			}
		});
		routes.put("appRegistration", new Endpoint() {
			public Object answer(Request request) {
				return api.registration(request);
			}
		});
		routes.put("resetPassword", new Endpoint() {
			public Object answer(Request request) {
				return api.resetPassword(request.get("mobile"));
			}
		});
		routes.put("affirmResetPassword", new Endpoint() {
			public Object answer(Request request) {
				return api.affirmResetPassword(request.get("mobile"), request.get("captcha"), request.get("password"));
			}
		});
		routes.put("UploadServlet", new Endpoint() {
			public Object answer(Request request) {
				return api.upload(request);
			}
		});
		routes.put("editIdentityImg", new Endpoint() {
			public Object answer(Request request) {
				return api.editIdentityImg(request);
			}
		});
		return api;
	}

	/** The bytes of an uploaded file by the name the upload answered, or null. */
	public synchronized byte[] file(String fileName) {
		return files.get(fileName);
	}

	/** A multipart upload: the "file" part is kept under a path made of the file type and its name. */
	synchronized Map<String, Object> upload(Request request) {
		String contentType = request.contentType;
		int b = contentType.indexOf("boundary=");
		if (!contentType.startsWith("multipart/form-data") || b < 0) {
			return CarRentalServer.answer("FAI", "没有上传文件");
		}
		// bytes as chars one to one, so that indexes are byte offsets
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + contentType.substring(b + 9);
		int part = body.indexOf("name=\"file\"; filename=\"");
		if (part < 0) {
			return CarRentalServer.answer("FAI", "没有上传文件");
		}
		int nameStart = part + "name=\"file\"; filename=\"".length();
		String name = body.substring(nameStart, body.indexOf('"', nameStart));
		int start = body.indexOf("\r\n\r\n", nameStart) + 4;
		int end = body.indexOf("\r\n" + boundary, start);
		if (name.isEmpty() || start < 4 || end < start) {
			return CarRentalServer.answer("FAI", "文件不完整");
		}
		String fileName = "/upload/" + request.get("fileType") + "/" + name;
		files.put(fileName, Arrays.copyOfRange(request.body, start, end));
		Map<String, Object> answer = CarRentalServer.answer("ACK", "上传成功");
		answer.put("fileName", fileName);
		return answer;
	}

	/** A logged-in user hands in the uploaded picture of the identity card; it goes to review again. */
	synchronized Map<String, Object> editIdentityImg(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return CarRentalServer.answer("FAI", "请先登录");
		}
		String identityImg = request.get("identityImg");
		if (!files.containsKey(identityImg)) {
			return CarRentalServer.answer("FAI", "请先上传身份证照片");
		}
		synchronized (store) {
			user.identityImg = identityImg;
			user.status = 2;
		}
		Map<String, Object> answer = CarRentalServer.answer("ACK", "上传成功");
		answer.put("idNumber", user.idCard);
		answer.put("name", user.fullName);
		answer.put("sex", user.sex);
		answer.put("birthday", user.birthDate);
		answer.put("address", user.idAddress);
		return answer;
	}

	synchronized Map<String, Object> checkMobile(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			return CarRentalServer.answer("FAI", "手机号格式不正确");
		}
		if (store.userByMobile(mobile) != null) {
			return CarRentalServer.answer("FAI", "该手机号已注册");
		}
		Code old = registerCodes.get(mobile);
		if (old != null && System.currentTimeMillis() - old.sentAt < RESEND_MILLIS) {
			return CarRentalServer.answer("FAI", "验证码未过期");
		}
		send(registerCodes, mobile, "注册");
		return CarRentalServer.answer("ACK", "验证码已发送");
	}

	synchronized Map<String, Object> checkCaptcha(String mobile, String captcha) {
		if (!matches(registerCodes.get(mobile), captcha)) {
			return CarRentalServer.answer("FAI", "验证码错误");
		}
		verified.add(mobile);
		return CarRentalServer.answer("ACK", "");
	}

	synchronized Map<String, Object> registration(Request request) {
		if ("1".equals(request.get("isChinese"))) {
			return foreignerRegistration(request);
		}
		Map<String, Object> refusal = newUserRefusal(request);
		if (refusal != null) {
			return refusal;
		}
		String idCard = request.get("idCard");
		if (!idCard.matches("\\d{15}|\\d{17}[\\dXx]")) {
			return CarRentalServer.answer("FAI", "身份证号码不正确");
		}
		synchronized (store) {
			for (Store.User other : store.users) {
				if (idCard.equalsIgnoreCase(other.idCard)) {
					return CarRentalServer.answer("FAI", "该身份证号已注册");
				}
			}
		}
		Store.User user = addUser(request);
		synchronized (store) {
			user.fullName = request.get("userName");
			user.idCard = idCard;
			// 18 位身份证：第 7-14 位是出生日期，第 17 位奇数为男
			if (idCard.length() == 18) {
				user.birthDate = idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
				user.sex = (idCard.charAt(16) - '0') % 2 == 1 ? "male" : "female";
			}
			user.isChinese = 0;
			// 2：身份待审核
			user.status = 2;
		}
		return CarRentalServer.answer("ACK", "注册成功");
	}

	/** Why a new user may not register with the request's mobile and password, or null. */
	private Map<String, Object> newUserRefusal(Request request) {
		String mobile = request.get("mobile");
		if (!verified.contains(mobile)) {
			return CarRentalServer.answer("FAI", "请先验证手机号");
		}
		if (store.userByMobile(mobile) != null) {
			return CarRentalServer.answer("FAI", "该手机号已注册");
		}
		String password = request.get("password");
		if (password.length() < 6 || password.length() > 16) {
			return CarRentalServer.answer("FAI", "密码应为6-16位");
		}
		return null;
	}

	/** The staff's review of a user's identity: passed (status 0, may book) or refused (6). */
	public void review(Store.User user, boolean passed) {
		synchronized (store) {
			user.status = passed ? 0 : 6;
		}
	}

	/** Adds the new user of the request's checked mobile and password; its codes are used up. */
	private Store.User addUser(Request request) {
		Store.User user = new Store.User();
		user.mobile = request.get("mobile");
		user.password = request.get("password");
		user.userClass = 1;
		user.riskLevel = 1;
		user.point = 0;
		synchronized (store) {
			// an id that no user has
			while (store.userById(String.valueOf(nextUserId)) != null) {
				nextUserId++;
			}
			user.userId = String.valueOf(nextUserId++);
			store.users.add(user);
		}
		verified.remove(user.mobile);
		registerCodes.remove(user.mobile);
		return user;
	}

	/**
	 * Without a mainland ID card: the pictures of the passport and of the driving licence, either
	 * for a new user (mobile checked) or for a logged-in user handing them in again.
	 */
	private Map<String, Object> foreignerRegistration(Request request) {
		String identityImg = request.get("identityImg");
		String drivingLicenseImg = request.get("drivingLicenseImg");
		if (!files.containsKey(identityImg) || !files.containsKey(drivingLicenseImg)) {
			return CarRentalServer.answer("FAI", "请先上传护照和驾驶证照片");
		}
		Store.User user = store.user(request);
		if (user == null) {
			Map<String, Object> refusal = newUserRefusal(request);
			if (refusal != null) {
				return refusal;
			}
			user = addUser(request);
		}
		synchronized (store) {
			user.isChinese = 1;
			user.identityImg = identityImg;
			user.drivingLicenseImg = drivingLicenseImg;
			user.status = 2;
		}
		return CarRentalServer.answer("ACK", "注册成功");
	}

	synchronized Map<String, Object> resetPassword(String mobile) {
		if (store.userByMobile(mobile) == null) {
			return CarRentalServer.answer("FAI", "该手机号未注册");
		}
		Code old = resetCodes.get(mobile);
		if (old != null && System.currentTimeMillis() - old.sentAt < RESEND_MILLIS) {
			return CarRentalServer.answer("FAI", "验证码未过期");
		}
		send(resetCodes, mobile, "重置密码");
		return CarRentalServer.answer("ACK", "验证码已发送");
	}

	synchronized Map<String, Object> affirmResetPassword(String mobile, String captcha, String password) {
		Store.User user = store.userByMobile(mobile);
		if (user == null) {
			return CarRentalServer.answer("FAI", "该手机号未注册");
		}
		if (!matches(resetCodes.get(mobile), captcha)) {
			return CarRentalServer.answer("FAI", "验证码错误");
		}
		if (password.length() < 6 || password.length() > 16) {
			return CarRentalServer.answer("FAI", "密码应为6-16位");
		}
		synchronized (store) {
			user.password = password;
		}
		resetCodes.remove(mobile);
		return CarRentalServer.answer("ACK", "密码修改成功");
	}

	private void send(Map<String, Code> codes, String mobile, String what) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new Code(code, System.currentTimeMillis()));
		System.out.println("SMS to " + mobile + ": " + what + "验证码 " + code);
	}

	private static boolean matches(Code code, String captcha) {
		return code != null && code.code.equals(captcha.trim())
				&& System.currentTimeMillis() - code.sentAt < VALID_MILLIS;
	}
}
