/*
 * Stand-in for the app's API server, which can't be had here, and for its sign-in: one account,
 * no login. Speaks the wire of com.koudai.core.AppActionImpl: POST <method name>, form-encoded,
 * replying {"ret_code","ret_msg","data"}; GET news?id= and customer answer a one-line page.
 * SMS codes are "sent" by printing them; the last code per mobile is kept for lastCode().
 * ID-card OCR is not rebuilt: the images must decode, and no text is recognised.
 * All state is in memory; reset() restores DATA. Run alone: ApiServer [port].
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import javax.imageio.ImageIO;

/**
 * Each request goes through handle, which serves the news and customer paths from the "pages"
 * object in state and otherwise parses the form body and passes it to answer, which looks up a
 * handler by the path's method name under the class lock and turns a Refused thrown by require
 * into ret_code "1" with its message. Card binding needs calls in order: bindCardBF stores the
 * form under a new pending id and sends a code, and bankVerifyBF uses up that code and needs an
 * order_id from getTxLiveToken. Unbinding needs a code from unBindCardSms. One seq counter numbers
 * live orders, bindings and cert requests, and reset() does not restart it.
 */
public class ApiServer {
    private static final String DATA = """
            {
              "account": {"mobile": "13812345678", "auth_flag": 0, "cert_no": "", "cert_name": ""},
              "banks": [{"bank": "ICBC", "name": "中国工商银行"}, {"bank": "CCB", "name": "中国建设银行"},
                        {"bank": "CMB", "name": "招商银行"}],
              "deposit": {"card_user_name": "订购商城资金监管户", "to_account": "6216600000000000001",
                          "inter_bank_no": "323584000888", "account_place": "众邦银行武汉分行"},
              "home": [{"name": "精选家电", "price": "1999.00"}, {"name": "数码好物", "price": "899.00"},
                       {"name": "生鲜水果", "price": "59.90"}],
              "sign_open": true,
              "sign_reward": "10积分",
              "pages": {"21558": "用户协议", "21557": "隐私条款", "customer": "在线客服：工作日 9:00-18:00"}
            }""";

    /** The data above as the requests change it; a test may change it too. */
    public static JsonObject state;
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, JsonObject> bindings = new HashMap<>();
    private static final Set<String> orders = new HashSet<>();
    private static final Map<String, byte[][]> certs = new HashMap<>();
    private static final Set<Integer> signedDays = new HashSet<>();
    private static String pendingBinding;
    private static int seq;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Function<Map<String, String>, JsonElement>> handlers = new HashMap<>();
    private static HttpServer server;

    static {
        reset();
        handlers.put("getAccount", p -> account());
        handlers.put("getHomeProList", p -> state.get("home"));
        handlers.put("getBankList", p -> state.get("banks"));
        handlers.put("getCGBankInfo", p -> state.get("deposit"));
        handlers.put("getSignList", p -> signList());
        handlers.put("postSign", p -> {
            require(state.get("sign_open").getAsBoolean(), "非订购日不能签到");
            require(signedDays.add(LocalDate.now().getDayOfMonth()), "今日已签到");
            return new JsonObject();
        });
        handlers.put("getTxLiveToken", p -> {
            JsonObject token = new JsonObject();
            String order = "LIVE" + (++seq);
            orders.add(order);
            token.addProperty("order_id", order);
            for (String key : new String[]{"nonce", "nonce_ticket", "wbappid_sign", "license"}) {
                token.addProperty(key, Long.toHexString(random.nextLong()));
            }
            token.addProperty("wbappid", "APP0001");
            token.addProperty("user_id", account().get("mobile").getAsString());
            token.addProperty("version", "1.0.0");
            return token;
        });
        handlers.put("bindCardBF", p -> {
            boolean knownBank = false;
            for (JsonElement bank : state.getAsJsonArray("banks")) {
                knownBank |= bank.getAsJsonObject().get("bank").getAsString().equals(p.get("bank"));
            }
            require(knownBank, "不支持该银行");
            require(p.get("bank_card").matches("\\d{12,19}"), "银行卡号格式不正确");
            require(p.get("id_card").length() == 18, "身份证号码格式不正确");
            require(p.get("mobile").matches("\\d{11}"), "手机号码格式不正确");
            require(!p.get("name").isEmpty(), "姓名不能为空");
            JsonObject binding = new JsonObject();
            p.forEach(binding::addProperty);
            pendingBinding = "B" + (++seq);
            bindings.put(pendingBinding, binding);
            sendCode(p.get("mobile"));
            JsonObject reply = new JsonObject();
            reply.addProperty("bind_card_id", pendingBinding);
            return reply;
        });
        handlers.put("reBindCardSms", p -> {
            require(pendingBinding != null, "请先提交绑卡信息");
            sendCode(bindings.get(pendingBinding).get("mobile").getAsString());
            return new JsonObject();
        });
        handlers.put("bankVerifyBF", p -> {
            JsonObject binding = bindings.get(p.get("bind_card_id"));
            require(binding != null, "绑卡信息不存在");
            checkCode(binding.get("mobile").getAsString(), p.get("sms_code"));
            require(orders.contains(p.get("order_no")) && !p.get("live_result").isEmpty(), "人脸识别未通过");
            JsonObject card = new JsonObject();
            card.addProperty("channel_id", binding.get("channel").getAsString());
            account().add("bank_card", card);
            JsonObject reply = new JsonObject();
            reply.addProperty("bind_card_id", p.get("bind_card_id"));
            return reply;
        });
        handlers.put("unBindCardSms", p -> {
            sendCode(account().get("mobile").getAsString());
            return new JsonObject();
        });
        handlers.put("unbindCard", p -> {
            checkCode(account().get("mobile").getAsString(), p.get("sms_code"));
            JsonElement card = account().get("bank_card");
            require(card != null && card.getAsJsonObject().get("channel_id").getAsString().equals(p.get("channel_id")),
                    "未找到该银行卡");
            account().remove("bank_card");
            return null;
        });
        handlers.put("uploadCert", p -> {
            byte[][] images = {decodeImage(p.get("front")), decodeImage(p.get("back"))};
            String requestId = "R" + (++seq);
            certs.put(requestId, images);
            JsonObject reply = new JsonObject();
            reply.addProperty("request_id", requestId);
            reply.addProperty("name", "");
            reply.addProperty("id_card_no", "");
            return reply;
        });
        handlers.put("uploadCertConfirm", p -> {
            require(certs.containsKey(p.get("request_id")), "认证请求不存在");
            require(!p.get("name").isEmpty(), "姓名不能为空");
            account().addProperty("cert_name", p.get("name"));
            account().addProperty("auth_flag", 1);
            return null;
        });
    }

    public static synchronized void reset() {
        state = JsonParser.parseString(DATA).getAsJsonObject();
        lastCodes.clear();
        bindings.clear();
        orders.clear();
        certs.clear();
        signedDays.clear();
        pendingBinding = null;
    }

    /** Starts listening on the port, once per process. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    public static synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("API server on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parseForm(query == null ? "" : query);
        String contentType = "application/json; charset=UTF-8";
        String body;
        if (path.equals("news") || path.equals("customer")) {
            JsonElement page = state.getAsJsonObject("pages").get(path.equals("news") ? params.get("id") : path);
            contentType = "text/html; charset=UTF-8";
            body = "<html><body>" + (page == null ? "页面不存在" : page.getAsString()) + "</body></html>";
        } else {
            params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            body = answer(path, params).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized JsonObject answer(String method, Map<String, String> params) {
        JsonObject reply = new JsonObject();
        Function<Map<String, String>, JsonElement> handler = handlers.get(method);
        try {
            require(handler != null, "接口不存在");
            JsonElement data = handler.apply(params);
            reply.addProperty("ret_code", "0");
            reply.addProperty("ret_msg", "成功");
            reply.add("data", data);
        } catch (Refused e) {
            reply.addProperty("ret_code", "1");
            reply.addProperty("ret_msg", e.getMessage());
        }
        return reply;
    }

    private static JsonObject account() {
        return state.getAsJsonObject("account");
    }

    private static JsonObject signList() {
        LocalDate today = LocalDate.now();
        JsonArray days = new JsonArray();
        for (int d = 1; d <= today.lengthOfMonth(); d++) {
            JsonObject day = new JsonObject();
            day.addProperty("day", d);
            day.addProperty("checked", signedDays.contains(d));
            days.add(day);
        }
        boolean checked = signedDays.contains(today.getDayOfMonth());
        JsonObject setting = new JsonObject();
        setting.addProperty("open", state.get("sign_open").getAsBoolean());
        setting.addProperty("day_is_checked", checked);
        setting.addProperty("day_sign_goods", checked ? state.get("sign_reward").getAsString() : "");
        JsonObject list = new JsonObject();
        list.add("day", days);
        list.add("setting", setting);
        return list;
    }

    private static void sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        lastCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
    }

    /** A code is good for one use. */
    private static void checkCode(String mobile, String code) {
        require(code != null && code.equals(lastCodes.get(mobile)), "验证码错误");
        lastCodes.remove(mobile);
    }

    private static byte[] decodeImage(String base64) {
        try {
            byte[] bytes = Base64.getDecoder().decode(base64 == null ? "" : base64);
            require(ImageIO.read(new ByteArrayInputStream(bytes)) != null, "身份证图片无法识别");
            return bytes;
        } catch (IllegalArgumentException | IOException e) {
            throw new Refused("身份证图片无法识别");
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new Refused(message);
        }
    }

    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }
}
