// Stand-in for the vendor's sign-in server: accounts, passwords, captchas, access/refresh tokens,
// mobile binding and real-name checks, kept in memory. Used by StubServer, which holds the lock.
package com.q1.stub;

import static com.q1.stub.StubServer.*;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class StubAccounts {
    private static final byte[] KEY = "Q1SdkCipherKey16".getBytes(StandardCharsets.UTF_8);
    private static final long CAPTCHA_MILLIS = 5 * 60 * 1000L;
    private static final String ALNUM = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static final class User {
        int id, readNameStatus, noneKid;
        String name, realName, idCard, accessToken, refreshToken, session = "";
        String password;  // plain text, null when the account has none
        String mobile;    // plain 11 digits, null when unbound
        boolean visitor;
        long accessExpiry;

        int loginType() { return visitor ? 4 : password == null && name.equals(mobile) ? 1 : 2; }

        Map<String, Object> json() {
            String masked = mobile == null ? "" : mobile.substring(0, 3) + "****" + mobile.substring(7);
            return obj("userId", String.valueOf(id), "userName", name, "session", session, "bindMobile", mobile != null,
                    "mobile", masked, "passWord", password != null, "visitor", visitor, "noneKid", noneKid,
                    "readNameStatus", readNameStatus);
        }

        Map<String, Object> listEntry() {
            return obj("UserID", id, "UserName", name, "Pwd", "", "LoginType", loginType());
        }
    }

    private static final class Captcha {
        int type;
        String code;
        long expiry = System.currentTimeMillis() + CAPTCHA_MILLIS;
        boolean used;
    }

    long ttlMillis = 2 * 3600 * 1000L;
    private final SecureRandom rnd = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> byAccess = new HashMap<>();
    private final Map<String, User> byRefresh = new HashMap<>();
    private final Map<String, Integer> visitorByDevice = new HashMap<>();
    private final Map<String, Map<Integer, Captcha>> captchas = new HashMap<>();  // mobile -> type -> captcha
    private final Map<String, String> lastCaptcha = new HashMap<>();
    private int nextId = 100001;
    private int nextVisitor = 1;

    Object handle(String path, Req r) {
        switch (path) {
            case "accounts/action/login/visitor": return visitorLogin(r);
            case "accounts/action/login/account": return checkPassword(known(r.need("userName")), r.need("password"));
            case "accounts/action/registerlogin/account": return registerLogin(r);
            case "accounts/action/login/mobile": return mobileLogin(r);
            case "accounts/action/exist": return named(r.need("userName")) != null;
            case "accounts/recommend": return recommend();
            case "accounts/date": return System.currentTimeMillis() / 1000;
            case "captchas/action/send": return send(mobile(r), Objects.requireNonNullElse(r.optInt("type"), 0));
            case "captchas/action/send/account": return send(boundMobile(known(r.need("userName"))),
                    Objects.requireNonNullElse(r.optInt("type"), 4));
            case "captchas/action/check":
                useCaptcha(boundMobile(known(r.need("userName"))), r.optInt("type"), r.need("captcha"), false);
                return "";
            case "profile/find/pwd": {
                User u = known(r.need("userName"));
                return reset(u, r, () -> useCaptcha(boundMobile(u), null, r.need("captcha"), true));
            }
            case "profile/bind/pwd": return reset(me(r), r, () -> { });
            case "profile/action/check/oldpwd":
                refuseIf(!matches(me(r), r.need("password")), WRONG_PASSWORD, "原密码错误");
                return "";
            case "profile/action/update/oldpwd": {
                User u = me(r);
                return reset(u, r, () -> refuseIf(!matches(u, r.need("oldPassword")), WRONG_PASSWORD, "原密码错误"));
            }
            case "profile/bind/mobile": {
                User u = me(r);
                String mobile = mobile(r);
                useCaptcha(mobile, r.optInt("type"), r.need("captcha"), true);
                u.mobile = mobile;
                u.visitor = false;  // a visitor who bound a phone is a member
                return "";
            }
            case "profile/bind/captcha": {  // a new phone, proved by the old phone's captcha and its own
                User u = me(r);
                refuseIf(u.mobile == null, NO_MOBILE, "账号未绑定手机");
                useCaptcha(u.mobile, null, r.need("oldCaptcha"), true);
                String mobile = mobile(r);
                useCaptcha(mobile, r.optInt("type"), r.need("captcha"), true);
                u.mobile = mobile;
                return "";
            }
            case "profile/bind/mobile/account/set": return setAccount(me(r), r);
            case "profile/bind/realname":
                return verify(me(r), r.need("realName"), crypt(r.need("idCard"), false)).json();
            case "profile/prevent/addiction": return addiction(me(r));
            case "profile/detail": return me(r).json();
            case "tokens/action/refresh": return issue(Optional.ofNullable(byRefresh.get(r.str("refreshToken")))
                    .orElseThrow(StubServer::unauthorized));
            case "accounts/action/check/captchas/accountlist": {
                String mobile = mobile(r);
                useCaptcha(mobile, r.optInt("type"), r.need("captcha"), false);
                return accountList(mobile, null);
            }
            case "accounts/action/check/captchas/login": {
                User u = accountOf(r);
                useCaptcha(u.mobile, r.optInt("type"), r.need("captcha"), true);
                return issue(u);
            }
            case "accounts/action/check/captchas/pwd": {
                User u = accountOf(r);
                return reset(u, r, () -> useCaptcha(u.mobile, r.optInt("type"), r.need("captcha"), true));
            }
            case "accounts/action/idcard/accountlist": return accountList(null, crypt(r.need("idCard"), false).toUpperCase());
            default: throw notFound();
        }
    }

    // ---- sign-in ----

    private Object visitorLogin(Req r) {
        String device = r.str("deviceId");
        User u = device == null ? null : users.get(visitorByDevice.get(device));
        if (u == null) {
            u = create("temp__" + nextVisitor++, null, null);
            u.visitor = true;
            if (device != null) {
                visitorByDevice.put(device, u.id);
            }
        }
        return issue(u);
    }

    private Object registerLogin(Req r) {
        String name = r.need("userName");
        User u = named(name);
        if (u != null) {
            return checkPassword(u, r.need("password"));
        }
        checkName(name);
        return issue(create(name, newPassword(r.need("password")), null));
    }

    private Object mobileLogin(Req r) {
        String mobile = mobile(r);
        useCaptcha(mobile, r.optInt("type"), r.need("captcha"), true);
        User u = named(mobile);
        if (u == null || !mobile.equals(u.mobile)) {
            u = users.values().stream().filter(x -> mobile.equals(x.mobile)).findFirst().orElse(null);
        }
        return issue(u != null ? u : create(mobile, null, mobile));
    }

    private Object checkPassword(User u, String encrypted) {
        refuseIf(!matches(u, encrypted), WRONG_PASSWORD, "密码错误");
        return issue(u);
    }

    private static boolean matches(User u, String encryptedPassword) {
        return u.password != null && u.password.equals(crypt(encryptedPassword, false));
    }

    private Map<String, Object> issue(User u) {
        byAccess.remove(u.accessToken);
        byRefresh.remove(u.refreshToken);
        u.accessToken = "at_" + hex(16);
        u.refreshToken = "rt_" + hex(16);
        u.accessExpiry = System.currentTimeMillis() + ttlMillis;
        u.session = hex(12);
        byAccess.put(u.accessToken, u);
        byRefresh.put(u.refreshToken, u);
        return obj("accessToken", u.accessToken, "refreshToken", u.refreshToken, "user", u.json());
    }

    User me(Req r) {
        User u = r.token == null ? null : byAccess.get(r.token);
        if (u == null || System.currentTimeMillis() >= u.accessExpiry) {
            throw unauthorized();
        }
        return u;
    }

    void expireAccessTokens() { users.values().forEach(u -> u.accessExpiry = 0); }

    // ---- accounts ----

    User create(String name, String password, String mobile) {
        refuseIf(named(name) != null, ACCOUNT_EXISTS, "账号已存在");
        User u = new User();
        u.id = nextId++;
        u.name = name;
        u.password = password;
        u.mobile = mobile;
        users.put(u.id, u);
        return u;
    }

    User named(String name) {
        return users.values().stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
    }

    User known(String name) {
        User u = named(name);
        refuseIf(u == null, UNKNOWN_ACCOUNT, "账号不存在");
        return u;
    }

    private Object recommend() {
        String name;
        do {
            name = "q1u" + (100000 + rnd.nextInt(900000));
        } while (named(name) != null);
        StringBuilder pwd = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            pwd.append(i == 0 ? (char) ('a' + rnd.nextInt(26)) : i == 7 ? (char) ('0' + rnd.nextInt(10))
                    : ALNUM.charAt(rnd.nextInt(ALNUM.length())));
        }
        return obj("account", name, "password", pwd.toString());
    }

    private Object setAccount(User u, Req r) {
        String name = r.need("userName");
        String pwd = newPassword(r.need("password"));
        User other = named(name);
        refuseIf(other != null && other != u, ACCOUNT_EXISTS, "账号已存在");
        checkName(name);
        u.name = name;
        u.password = pwd;
        u.visitor = false;
        return "";
    }

    private static void checkName(String name) {
        refuseIf(!name.matches("[A-Za-z0-9_]{4,20}") || name.startsWith("temp__"), BAD_PARAM,
                "账号须为4-20位字母、数字或下划线");
    }

    private static String reset(User u, Req r, Runnable proof) {
        String pwd = newPassword(r.need("password"));
        proof.run();
        u.password = pwd;
        return "";
    }

    private static String newPassword(String encrypted) {
        String pwd = crypt(encrypted, false);
        refuseIf(pwd.length() < 6 || pwd.length() > 20, BAD_PARAM, "密码须为6-20位");
        return pwd;
    }

    private User accountOf(Req r) {
        User u = users.get((int) r.num("userId"));
        String mobile = mobile(r);
        refuseIf(u == null || !u.name.equals(r.need("userName")) || !mobile.equals(u.mobile),
                UNKNOWN_ACCOUNT, "账号不存在或未绑定该手机号");
        return u;
    }

    private List<Map<String, Object>> accountList(String mobile, String idCard) {
        return users.values().stream().filter(u -> mobile != null
                ? mobile.equals(u.mobile) : idCard.equals(u.idCard)).map(User::listEntry).collect(Collectors.toList());
    }

    // ---- captchas ----

    private Object send(String mobile, int type) {
        Captcha c = new Captcha();
        c.type = type;
        c.code = String.format("%04d", rnd.nextInt(10000));
        captchas.computeIfAbsent(mobile, k -> new HashMap<>()).put(type, c);
        lastCaptcha.put(mobile, c.code);
        System.out.println("CAPTCHA " + mobile + " " + type + " " + c.code);
        return null;
    }

    String lastCaptcha(String mobile) { return lastCaptcha.get(mobile); }

    private void useCaptcha(String mobile, Integer type, String code, boolean consume) {
        for (Captcha c : captchas.getOrDefault(mobile, Map.of()).values()) {
            if ((type == null || c.type == type) && c.code.equals(code)) {
                refuseIf(c.used || System.currentTimeMillis() > c.expiry, CAPTCHA_EXPIRED, "验证码已失效，请重新获取");
                c.used |= consume;
                return;
            }
        }
        throw refuse(WRONG_CAPTCHA, "验证码错误");
    }

    private static String mobile(Req r) {
        String m = crypt(r.need("mobile"), false);
        refuseIf(!m.matches("1\\d{10}"), BAD_PARAM, "手机号格式不正确");
        return m;
    }

    private static String boundMobile(User u) {
        refuseIf(u.mobile == null, NO_MOBILE, "该账号未绑定手机号");
        return u.mobile;
    }

    // ---- real name ----

    User verify(User u, String name, String idCard) {
        String id = idCard.trim().toUpperCase();
        LocalDate birth = birthDate(id);
        refuseIf(name.trim().length() < 2, BAD_PARAM, "请输入真实姓名");
        u.realName = name.trim();
        u.idCard = id;
        u.noneKid = birth.plusYears(18).isAfter(LocalDate.now()) ? 0 : 1;
        u.readNameStatus = u.noneKid == 1 ? 1 : 2;  // 1 verified adult, 2 verified minor
        return u;
    }

    private static LocalDate birthDate(String id) {
        if (id.matches("\\d{17}[\\dX]")) {
            int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * w[i];
            }
            try {
                LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                if ("10X98765432".charAt(sum % 11) == id.charAt(17) && birth.isBefore(LocalDate.now())) {
                    return birth;
                }
            } catch (RuntimeException badDate) {
                // falls through
            }
        }
        throw refuse(BAD_ID_CARD, "身份证号码不正确");
    }

    private static Object addiction(User u) {
        if (u.noneKid == 1) {
            return obj("content", "", "remainingTime", -1, "isLimit", false);
        }
        String who = u.readNameStatus == 0 ? "您尚未实名认证" : "您是未成年用户";
        return obj("content", who + "，根据防沉迷规定，今日剩余游戏时间1小时。", "remainingTime", 3600, "isLimit", false);
    }

    // ---- helpers ----

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String crypt(String text, boolean encrypt) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            if (encrypt) {
                return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(c.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw refuse(BAD_PARAM, "参数解密失败");
        }
    }
}
