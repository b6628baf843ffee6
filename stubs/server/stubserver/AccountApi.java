/*
 * Stand-in for the sign-in service (POST /api/User, form fields of AccountUser, `type` picks the operation):
 * accounts live in memory, passwords arrive and are kept MD5-hashed, no SMS is sent (the code is only kept in
 * `codes`). Answers {"Code","Msg"[,"VerificationCode","ExpireDate"]} with Code "1" on success, "-1" on failure;
 * the failure texts are the ones the app's *_Simplified strings hold.
 */
package stubserver;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountApi {

    public static final class Account {
        public String password;
        public String bindphone;
    }

    /** Registered accounts by account name. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Last SMS code sent, by account name. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();

    private final Random random = new Random();

    public AccountApi(StubServer server) {
        server.on("/api/User", request -> StubServer.Reply.json(answer(request.params)));
    }

    /** Adds an account (password already MD5-hashed), as type 1 does. */
    public Account register(String account, String password, String bindphone) {
        Account user = new Account();
        user.password = password;
        user.bindphone = bindphone;
        accounts.put(account, user);
        return user;
    }

    private String answer(Map<String, String> p) {
        String phone = p.get("phone");
        Account user = phone == null ? null : accounts.get(phone);
        String type = String.valueOf(p.get("type"));
        switch (type) {
            case "0": // login
                if (user == null || !user.password.equals(p.get("password"))) {
                    return reply("-1", "账号或密码错误");
                }
                return reply("1", "登录成功");
            case "1": // register with bound phone
                if (user != null) {
                    return reply("-1", "账号已存在");
                }
                if (p.get("password") == null || p.get("bindphone") == null) {
                    return reply("-1", "注册失败");
                }
                register(phone, p.get("password"), p.get("bindphone"));
                return reply("1", "注册成功");
            case "2": // reset password
                if (user == null || p.get("password") == null) {
                    return reply("-1", "重置密码失败");
                }
                user.password = p.get("password");
                return reply("1", "重置密码成功");
            case "4": // bound phone
                return user == null ? reply("-1", "账号不存在") : reply("1", user.bindphone);
            case "5": // change password
                if (user == null || !user.password.equals(p.get("password")) || p.get("newpassword") == null) {
                    return reply("-1", "原密码错误");
                }
                user.password = p.get("newpassword");
                return reply("1", "修改密码成功");
            case "6": // SMS code to the bound phone
                if (user == null || !user.bindphone.equals(p.get("bindphone"))) {
                    return reply("-1", "获取验证码失败");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                Map<String, String> map = map("1", "发送成功");
                map.put("VerificationCode", code);
                map.put("ExpireDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(System.currentTimeMillis() + 5 * 60 * 1000)));
                return new Gson().toJson(map);
            case "7": // account exists?
                return user == null ? reply("0", "账号可以使用") : reply("1", "账号已存在");
            default:
                return reply("-1", "参数错误");
        }
    }

    private static Map<String, String> map(String code, String msg) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("Code", code);
        map.put("Msg", msg);
        return map;
    }

    private static String reply(String code, String msg) {
        return new Gson().toJson(map(code, msg));
    }
}
