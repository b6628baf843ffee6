/*
 * Stand-in for the pay server (test and start runs only): creates orders, serves the Alipay / Yee pay pages,
 * which never report a payment (every order stays unpaid), and the registration-code activation, which always
 * refuses. Bodies and answers are DES text in the app's own scheme (com.ds.daisi.util.DesUtil).
 */
package stubserver;

import com.ds.daisi.util.DesUtil;
import com.google.gson.Gson;
import com.zalrezo.pay.constants.Constants;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayApi {

    /** Paths of Constants.getUserCREATEDETAIL_URL(), getAliPayUrl(), getYeePayUrl(), getActivateRegCode(). */
    public static final String CREATE_ORDER = "/api/UserCreateDetail";
    public static final String ALI_PAY_PAGE = "/api/AliPay";
    public static final String YEE_PAY_PAGE = "/api/YeePay";
    public static final String ACTIVATE_REG_CODE = "/api/ActivateRegCode";

    /** The refusal every registration code gets. */
    public static final String REG_CODE_REFUSED = "请输入正确的注册码！";

    /** When true, order creation answers Result "9": the account is frozen. */
    public boolean frozen;

    /** Orders created: order number -> the decoded order request (packagename, amount, buytime, paytype...). */
    public final Map<String, Map<?, ?>> orders = new ConcurrentHashMap<>();

    private final Gson gson = new Gson();
    private final AtomicInteger count = new AtomicInteger();

    public PayApi(StubServer server) {
        server.on(CREATE_ORDER, request -> {
            Map<?, ?> body = gson.fromJson(request.body, Map.class);
            String data = URLDecoder.decode((String) body.get("data"), StandardCharsets.UTF_8);
            Map<?, ?> order = gson.fromJson(DesUtil.decode(data, Constants.DESkey, Constants.DESIV), Map.class);
            Map<String, String> result = new LinkedHashMap<>();
            if (frozen) {
                result.put("Result", "9");
            } else {
                String orderNum = String.format("%d%04d", System.currentTimeMillis(), count.incrementAndGet());
                orders.put(orderNum, order);
                result.put("Result", "0");
                result.put("OrderNum", orderNum);
            }
            return StubServer.Reply.json(gson.toJson(Map.of("Code", 0, "Data", des(result))));
        });
        server.on(ALI_PAY_PAGE, this::payPage);
        server.on(YEE_PAY_PAGE, this::payPage);
        server.on(ACTIVATE_REG_CODE, request -> {
            String msg;
            try {
                DesUtil.decode(request.params.get("Data"), Constants.DESkey, Constants.DESIV);
                msg = REG_CODE_REFUSED;
            } catch (Exception e) {
                msg = "解密失败！";
            }
            return StubServer.Reply.json(gson.toJson(Map.of("Data", des(Map.of("Msg", msg)))));
        });
    }

    private StubServer.Reply payPage(StubServer.Request request) {
        String orderNo = request.params.get("orderno");
        String text = orders.containsKey(orderNo) ? "Order " + orderNo + ": waiting for payment (unpaid)" : "No such order";
        return new StubServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private String des(Map<String, String> data) throws Exception {
        return DesUtil.encode(gson.toJson(data), Constants.DESkey, Constants.DESIV);
    }
}
