/*
 * Stand-in for the carrier payment gateway (pay.server: /apay/app/FHgetpaytype, /apay/app/payment), used by tests and
 * the start. It answers "unpaid": ordering (codeinfo AYT10000_31_...) and charging (AYT10000_32_...) both fail with
 * ret -1, so no recharge ever succeeds. Each payment request's codeinfo is kept in requests.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayServer extends LocalServer {
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public static PayServer start() throws IOException {
		PayServer s = new PayServer();
		s.listen(null);
		return s;
	}

	void serve(HttpExchange ex) throws IOException {
		Map<String, String> p = params(ex);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		String path = ex.getRequestURI().getPath();
		if (path.equals("/apay/app/FHgetpaytype")) {
			m.put("paytype", "0"); // the billing mode: 0 verify code (1 SMS, 2 let the user choose)
		} else if (path.equals("/apay/app/payment") && p.get("codeinfo") != null) {
			requests.add(p.get("codeinfo"));
			m.put("ret", "-1");
			m.put("msg", p.get("codeinfo").startsWith("AYT10000_31_") ? "下单失败：未开通支付" : "支付失败：未扣款");
		} else {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		send(ex, 200, JSON, new com.google.gson.Gson().toJson(m).getBytes(UTF8));
	}
}
