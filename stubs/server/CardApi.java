/*
 * The backend stand-in's credit card actions: the banks, a card number's bank, binding a card
 * (its data 3DES-encrypted with the shared setting carrental.des3.key) through an SMS code that is
 * printed on the console, the user's cards and unbinding one.
 */
package server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import server.CarRentalServer.Endpoint;
import server.CarRentalServer.Request;

public class CardApi {
	private static final Map<Store, CardApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<Store, CardApi>());

	/** The card data that the app sends (keys of its CreditCard; bankNo carries the bank code). */
	static class CardData {
		String bankName, bankNo, cardNo, cvv2, validDate, name, mobile;
	}

	/** A card waiting for its SMS code. */
	static class Pending {
		String userId, paymentNo, code;
		Map<String, Object> card;
	}

	private final Store store;
	/** Bound cards (CreditCard keys), by user id. */
	private final Map<String, List<Map<String, Object>>> cards = new HashMap<String, List<Map<String, Object>>>();
	/** Cards waiting for their SMS code, by card id. */
	private final Map<String, Pending> pending = new HashMap<String, Pending>();
	private final Random random = new Random();
	private int nextId = 1;

	private CardApi(Store store) {
		this.store = store;
	}

	public static CardApi of(Store store) {
		return INSTANCES.get(store);
	}

	/** The SMS code last sent for a card, as a test reads it. */
	public String smsCode(String creditCardId) {
		synchronized (store) {
			Pending p = pending.get(creditCardId);
			return p == null ? null : p.code;
		}
	}

	/** The cards a user has bound. */
	public List<Map<String, Object>> cardsOf(String userId) {
		synchronized (store) {
			return listOf(userId);
		}
	}

	static void register(Map<String, Endpoint> routes, final Store store) {
		final CardApi api = new CardApi(store);
		INSTANCES.put(store, api);
		routes.put("findByBank", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.banks();
				}
			}
		});
		routes.put("findByBankName", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.bankOfCard(request);
				}
			}
		});
		routes.put("findCreditCard", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.findCreditCard(request);
				}
			}
		});
		routes.put("addCreditCard", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.addCreditCard(request);
				}
			}
		});
		routes.put("checkCreditCard", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.checkCreditCard(request);
				}
			}
		});
		routes.put("deleteCreditCard", new Endpoint() {
			public Object answer(Request request) {
				synchronized (store) {
					return api.deleteCreditCard(request);
				}
			}
		});
	}

	private Object banks() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Store.Bank bank : store.banks) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("bankCode", bank.bankCode);
			item.put("bankName", bank.bankName);
			list.add(item);
		}
		Map<String, Object> answer = QuanApi.code("retCode", "ACK", "");
		answer.put("bankList", list);
		return answer;
	}

	private Object bankOfCard(Request request) {
		Store.Bank bank = bankOf(request.get("cardNo"));
		if (bank == null) {
			return QuanApi.code("retCode", "FAI", "未能识别该卡所属银行");
		}
		Map<String, Object> answer = QuanApi.code("retCode", "ACK", "");
		answer.put("bankName", bank.bankName);
		answer.put("bankCode", bank.bankCode);
		return answer;
	}

	private Object findCreditCard(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return QuanApi.code("retCode", "FAI", "请先登录");
		}
		Map<String, Object> answer = QuanApi.code("retCode", "ACK", "");
		answer.put("cardInfoList", listOf(user.userId));
		return answer;
	}

	/** Checks the card data and sends an SMS code to the card's mobile; the card is bound once the code comes back. */
	private Object addCreditCard(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return QuanApi.code("retCode", "FAI", "请先登录");
		}
		CardData data;
		try {
			data = new Gson().fromJson(decrypt(request.get("dataJson")), CardData.class);
		} catch (Exception e) {
			return QuanApi.code("retCode", "FAI", "信用卡信息无法识别");
		}
		if (data == null || data.cardNo == null || !data.cardNo.matches("\\d{16}") || data.cvv2 == null || !data.cvv2.matches("\\d{3}")
				|| empty(data.validDate) || empty(data.name) || data.mobile == null || !data.mobile.matches("1\\d{10}")) {
			return QuanApi.code("retCode", "FAI", "信用卡信息有误，请核对后重试");
		}
		for (Map<String, Object> card : listOf(user.userId)) {
			if (data.cardNo.equals(card.get("cardNo"))) {
				return QuanApi.code("retCode", "FAI", "该信用卡已绑定");
			}
		}
		Store.Bank bank = null;
		for (Store.Bank b : store.banks) {
			if (b.bankCode.equals(data.bankNo) || b.bankName.equals(data.bankName)) {
				bank = b;
			}
		}
		if (bank == null) {
			return QuanApi.code("retCode", "FAI", "不支持该银行的信用卡");
		}
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		String id = String.valueOf(nextId++);
		card.put("id", id);
		card.put("bankName", bank.bankName);
		card.put("bankCode", bank.bankCode);
		card.put("cardNo", data.cardNo);
		card.put("name", data.name);
		card.put("mobile", data.mobile);
		card.put("validDate", data.validDate);
		card.put("cvv2", data.cvv2);
		Pending p = new Pending();
		p.userId = user.userId;
		p.paymentNo = "PAY-CARD-" + id;
		p.code = String.format("%06d", random.nextInt(1000000));
		p.card = card;
		pending.put(id, p);
		System.out.println("SMS to " + data.mobile + ": 信用卡绑定验证码 " + p.code);
		Map<String, Object> answer = QuanApi.code("retCode", "NVC", "验证码已发送至您的手机");
		answer.put("creditCardId", id);
		answer.put("paymentNo", p.paymentNo);
		return answer;
	}

	private Object checkCreditCard(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return QuanApi.code("retCode", "FAI", "请先登录");
		}
		String id = request.get("creidtCardId");
		Pending p = pending.get(id);
		if (p == null || !p.userId.equals(user.userId) || !p.paymentNo.equals(request.get("paymentNo"))) {
			return QuanApi.code("retCode", "FAI", "绑卡信息已失效，请重新绑定");
		}
		if (!p.code.equals(request.get("captcha"))) {
			return QuanApi.code("retCode", "FAI", "验证码错误");
		}
		pending.remove(id);
		List<Map<String, Object>> list = listOf(user.userId);
		// the newest card is the selected one
		for (Map<String, Object> card : list) {
			card.put("selected", "N");
		}
		p.card.put("selected", "Y");
		list.add(0, p.card);
		Map<String, Object> answer = QuanApi.code("retCode", "ACK", "绑定成功");
		answer.put("creditCardId", id);
		return answer;
	}

	private Object deleteCreditCard(Request request) {
		Store.User user = store.user(request);
		if (user == null) {
			return QuanApi.code("retCode", "FAI", "请先登录");
		}
		List<Map<String, Object>> list = listOf(user.userId);
		for (Map<String, Object> card : list) {
			if (card.get("id").equals(request.get("creditCardId"))) {
				list.remove(card);
				return QuanApi.code("retCode", "ACK", "信用卡已解绑");
			}
		}
		return QuanApi.code("retCode", "FAI", "信用卡不存在");
	}

	private Store.Bank bankOf(String cardNo) {
		for (Store.Bank bank : store.banks) {
			if (cardNo.startsWith(bank.cardBin)) {
				return bank;
			}
		}
		return null;
	}

	private List<Map<String, Object>> listOf(String userId) {
		List<Map<String, Object>> list = cards.get(userId);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			cards.put(userId, list);
		}
		return list;
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	/** DESede/ECB/PKCS5Padding with the first 24 bytes of the shared key, Base64 text, as the app encrypts. */
	static String decrypt(String base64) throws Exception {
		byte[] key = System.getProperty("carrental.des3.key").getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 24, "DESede"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}
}
