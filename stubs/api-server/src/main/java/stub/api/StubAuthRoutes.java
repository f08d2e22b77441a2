// Stand-in for the app's backend: accounts, OTPs, passwords, sessions, devices, TV pins and profiles.
package stub.api;

import static stub.api.StubRequest.err;
import static stub.api.StubRequest.obj;
import static stub.api.StubRequest.ok;
import static stub.api.StubRequest.or;

import stub.api.StubState.Device;
import stub.api.StubState.Otp;
import stub.api.StubState.Profile;
import stub.api.StubState.Token;
import stub.api.StubState.User;

final class StubAuthRoutes {
    private final ApiStub stub;
    private final StubContent c;
    private final StubState st;

    StubAuthRoutes(ApiStub stub) { this.stub = stub; this.c = stub.content; this.st = stub.state; }

    interface TokenRoute { Object apply(StubRequest r, Token t); }

    /** A route for a live token: kinds = the token kinds it accepts. */
    private void withToken(String key, String kinds, TokenRoute h) {
        stub.route(key, r -> { Token t = st.live(r.token()); return t == null || !kinds.contains(t.kind) ? err("INVALID_TOKEN") : h.apply(r, t); });
    }

    void register() {
        stub.route("POST endpoint/auth/login", r -> login(r, st.byEmail(r.p("email"))));
        stub.route("POST endpoint/auth/login_via_mobile", r -> validMobile(digits(r.p("mobile"))) ? login(r, st.byMobile(r.p("mobile"))) : err("INVALID_MOBILE_NUMBER"));
        stub.route("POST endpoint/auth/login_via_identifier", r -> login(r, st.byIdentifier(r.p("identifier"))));
        stub.route("POST endpoint/auth/check_existing_identifier", this::checkIdentifier);
        stub.route("POST endpoint/auth/check_ooredoo_number", r -> ok("number_exist", "0"));
        stub.route("POST apps/send_otp", r -> sendOtp(r, true));
        stub.route("POST endpoint/auth/send_otp_email", r -> sendOtp(r, false));
        stub.route("POST endpoint/auth/check_otp", r -> otpMatches("m:" + digits(r.p("mobile")), r.p("otp")) ? ok("message", "OTP_VERIFIED") : err("INVALID_OTP"));
        stub.route("POST endpoint/auth/check_otp_email", r -> otpMatches("e:" + r.p("email").trim().toLowerCase(), r.p("otp")) ? ok("message", "OTP_VERIFIED") : err("INVALID_OTP"));
        stub.route("POST endpoint/auth/register", r -> register(r, false));
        stub.route("POST endpoint/auth/register_via_mobile", r -> register(r, true));
        stub.route("POST apps/send_forget_password_mobile_code", this::forgotPassword);
        stub.route("POST apps/send_forget_password_code", this::forgotPassword);
        stub.route("POST endpoint/auth/change_password", r -> {   // the reset code alone identifies the account
            User u = st.users.get(st.resetCodes.getOrDefault(r.p("token").trim(), ""));
            if (u == null) return err("TOKEN_NOT_MATCH");
            if (r.p("password").isEmpty()) return err("INVALID_PASSWORD");
            u.passHash = StubState.hash(r.p("password"));
            u.resetPassword = false;
            st.resetCodes.remove(r.p("token").trim());
            return ok("message", "PASSWORD_CHANGED");
        });
        withToken("POST endpoint/auth/change_my_password", "MAIN", (r, t) -> {
            if (!StubState.passwordOk(t.user, r.p("old_password"))) return err("Old password wrong");
            if (r.p("new_password").isEmpty()) return err("INVALID_PASSWORD");
            t.user.passHash = StubState.hash(r.p("new_password"));
            return ok("message", "PASSWORD_CHANGED");
        });
        withToken("POST endpoint/auth/logout", "MAIN", (r, t) -> { st.endSession(t.device); return ok("message", "LOGGED_OUT"); });
        withToken("POST endpoint/auth/delete_profile", "MAIN", (r, t) -> {
            User u = t.user;
            if (u.social ? r.p("social_token").isEmpty() : !StubState.passwordOk(u, r.p("password")))
                return err(u.social ? "NOT_VALID_SOCIAL_TOKEN" : "NOT_VALID_PASSWORD");
            st.deleteUser(u);
            return ok("message", "ACCOUNT_DELETED");
        });
        withToken("GET endpoint/auth/profile", "MAIN", (r, t) -> ok("data", views(r).userData(t.user, t.value)));
        withToken("GET endpoint/auth/profile_token", "MAIN", (r, t) -> {
            Profile p = t.user.profile(r.p("profile_id"));
            return p == null ? err("PROFILE_NOT_FOUND") : ok("data", views(r).profile(p, st.issue(t.user, "PROFILE", t.device, p).value));
        });
        withToken("POST endpoint/auth/create_profile", "MAIN", this::createProfile);
        withToken("POST endpoint/auth/update_profile", "MAIN PROFILE", this::updateProfile);
        withToken("POST endpoint/auth/delete_sub_profile", "MAIN", (r, t) -> {
            Profile p = t.user.profile(r.p("profile_id"));
            if (p == null) return err("PROFILE_NOT_FOUND");
            if (p.type.equals("primary")) return err("CANNOT_DELETE_PRIMARY_PROFILE");
            t.user.profiles.remove(p);
            return ok("message", "PROFILE_DELETED");
        });
        // device management: a main token, or the token of a login refused by a device limit
        withToken("GET endpoint/channel_user_devices/list_devices", "MAIN LIMITED", (r, t) -> ok("max_allowed_login", String.valueOf(c.limits.logins),
                "max_allowed_devices", String.valueOf(c.limits.devices), "data", views(r).map(st.devicesOf(t.user), d -> obj("channel_user_device_id", d.rowId,
                        "device_id", d.deviceId, "device_name", d.name, "platform", d.platform, "key", d.key, "created_date", d.created))));
        withToken("POST endpoint/channel_user_devices/delete_device", "MAIN LIMITED", (r, t) -> {
            Device d = st.devicesOf(t.user).stream().filter(x -> x.rowId.equals(r.p("id"))).findFirst().orElse(null);
            if (d == null || d == t.device) return err("CANNOT_DELETE_DEVICE");
            st.devices.remove(d);
            return ok("message", "DEVICE_DELETED");
        });
        withToken("POST endpoint/channel_user_devices/logout_device", "MAIN LIMITED", (r, t) -> {
            Device d = st.devicesOf(t.user).stream().filter(x -> !x.key.isEmpty() && x.key.equals(r.p("token"))).findFirst().orElse(null);
            if (d == null) return err("DEVICE_NOT_FOUND");
            st.endSession(d);
            return ok("message", "DEVICE_LOGGED_OUT");
        });
        withToken("POST endpoint/channel_user_devices/continue_login", "MAIN LIMITED", (r, t) -> {
            if (t.kind.equals("LIMITED")) {
                String problem = limitProblem(t.user, t.deviceId);
                if (problem != null) return err(problem, "data", obj("token", t.value));
                t.device = activate(t.user, t.deviceId, t.deviceName, t.platform);
                t.sessionKey = t.device.key;
                t.kind = "MAIN";
            }
            return ok("message", "LOGGED_IN", "data", views(r).userData(t.user, t.value));
        });
        withToken("POST endpoint/qr_auth/authorize_pin", "MAIN", (r, t) -> {   // pins come from ApiStub.newTvPin()
            String pin = r.p("pin").trim();
            if (!st.tvPins.contains(pin)) return err("NOT_VALID_PIN");
            String problem = limitProblem(t.user, "tv-" + pin);
            if ("LOGGED_IN_REACH_LIMIT".equals(problem)) return obj("success", "yes", "limited_login", "yes", "message", problem);
            if (problem != null) return err(problem);
            st.tvPins.remove(pin);
            activate(t.user, "tv-" + pin, "Android TV", "android_tv");
            return ok("message", "PIN_AUTHORIZED");
        });
    }

    static String digits(String s) { return s.replaceAll("[^0-9]", ""); }
    static boolean validMobile(String m) { return m.length() >= 8 && m.length() <= 15; }
    private StubViews views(StubRequest r) { return new StubViews(c, st, r, null); }

    // ---- login, sessions, device limits

    private Object login(StubRequest r, User u) {
        if (u == null) return err("USER_NOT_FOUND");
        return StubState.passwordOk(u, r.p("password")) ? openSession(r, u, "LOGGED_IN") : err("AUTH_NOT_VALID");
    }

    /** Why this device may not sign in now (a device-limit code), or null. */
    private String limitProblem(User u, String deviceId) {
        Device d = st.device(u, deviceId);
        if (d == null && st.devicesOf(u).size() >= c.limits.devices) return "REGISTERED_DEVICE_REACH_LIMIT";
        long signedIn = st.devicesOf(u).stream().filter(x -> !x.key.isEmpty() && x != d).count();
        return (d == null || d.key.isEmpty()) && signedIn >= c.limits.logins ? "LOGGED_IN_REACH_LIMIT" : null;
    }

    private Device activate(User u, String deviceId, String name, String platform) {
        Device d = st.device(u, deviceId);
        if (d == null) {
            d = new Device(u);
            d.rowId = st.nextId("d");
            d.deviceId = deviceId;
            d.name = name;
            d.platform = platform;
            st.devices.add(d);
        }
        if (d.key.isEmpty()) d.key = StubState.randomToken();
        return d;
    }

    /** Signs the account in on the calling device, or refuses with a device-limit code and a token for device management. */
    private Object openSession(StubRequest r, User u, String message) {
        String deviceId = or(r.deviceId(), "unknown-device"), os = r.p("os").toLowerCase();
        String platform = os.isEmpty() || os.contains("android") ? "android" : os, problem = limitProblem(u, deviceId);
        if (problem == null) return ok("message", message, "data", views(r).userData(u, st.issue(u, "MAIN", activate(u, deviceId, r.p("device_name"), platform), null).value));
        Token t = st.issue(u, "LIMITED", null, null);
        t.deviceId = deviceId;
        t.deviceName = r.p("device_name");
        t.platform = platform;
        return err(problem, "message", problem, "data", obj("token", t.value));
    }

    private Object checkIdentifier(StubRequest r) {
        User u = st.byIdentifier(r.p("identifier").trim());
        if (u == null) return err("USER_NOT_FOUND", "user_not_exist", "1");
        if (u.resetPassword) return obj("success", "no", "user_not_exist", "0", "reset_password", "1");
        if (!r.p("password").isEmpty() && !StubState.passwordOk(u, r.p("password"))) return err("AUTH_NOT_VALID", "user_not_exist", "0");
        return ok("user_not_exist", "0");
    }

    // ---- OTPs, registration, password reset (codes go to the log in place of SMS / e-mail)

    private Object sendOtp(StubRequest r, boolean mobile) {
        String id = mobile ? digits(r.p("mobile")) : r.p("email").trim().toLowerCase();
        if (mobile ? !validMobile(id) : !id.matches("[^@\\s]+@[^@\\s]+")) return err(mobile ? "INVALID_MOBILE_NUMBER" : "INVALID_EMAIL");
        if (mobile ? st.byMobile(id) != null : st.byEmail(id) != null) return err(mobile ? "MOBILE_EXIST" : "EMAIL_EXIST");
        Otp o = st.otps.get((mobile ? "m:" : "e:") + id);
        long now = System.currentTimeMillis();
        if (o != null && now - o.sentAt < c.limits.otp_resend_s * 1000L) return err("Please wait 1 minutes to send another code.");
        o = new Otp();
        o.code = StubState.digits(4);
        o.sentAt = now;
        st.otps.put((mobile ? "m:" : "e:") + id, o);
        ApiStub.log("OTP for " + id + ": " + o.code);
        return ok("message", "OTP_SENT");
    }

    /** Only a code that was sent (and is not expired) matches. */
    private boolean otpMatches(String key, String code) {
        Otp o = st.otps.get(key);
        return o != null && o.code.equals(code.trim()) && System.currentTimeMillis() - o.sentAt < c.limits.otp_ttl_s * 1000L;
    }

    private Object register(StubRequest r, boolean viaMobile) {
        boolean social = "yes".equals(r.p("social_platform"));
        String email = r.p("email").trim(), mobile = digits(r.p("mobile"));
        boolean byMobile = !social && !mobile.isEmpty() && (viaMobile || email.isEmpty());
        String otpKey = byMobile ? "m:" + mobile : "e:" + email.toLowerCase();
        if (social) {   // Google sign-in: a known social account signs in again
            if (email.isEmpty() || r.p("social_token").isEmpty()) return err("NOT_VALID_SOCIAL_TOKEN");
            User known = st.byEmail(email);
            if (known != null) return known.social ? openSession(r, known, "LOGGED_IN") : err("EMAIL_EXIST");
        } else {
            if (byMobile ? !validMobile(mobile) : !email.contains("@")) return err(byMobile ? "INVALID_MOBILE_NUMBER" : "INVALID_EMAIL");
            if (byMobile ? st.byMobile(mobile) != null : st.byEmail(email) != null) return err(byMobile ? "MOBILE_EXIST" : "EMAIL_EXIST");
            if (!otpMatches(otpKey, r.p("otp"))) return err("INVALID_OTP");
            if (r.p("password").isEmpty()) return err("INVALID_PASSWORD");
        }
        // a social account's username names its source ("gplus_..."), which the app reads to offer the Google re-check
        String username = social ? r.p("source") + "_" + email : or(r.p("username"), byMobile ? mobile : email);
        if (st.byUsername(username) != null) return err("USER_EXISTS");
        User u = st.newUser(or(r.p("firstname"), "Viewer"), c.avatars.get(0).id);
        u.username = username;
        u.social = social;
        u.passHash = r.p("password").isEmpty() ? null : StubState.hash(r.p("password"));
        if (byMobile) { u.mobile = mobile; u.phoneCode = digits(r.p("phone_code")); } else u.email = email;
        u.lastname = or(r.p("lastname"), "0");
        u.country = or(r.p("country").toUpperCase(), "0");
        u.city = r.p("city");
        u.gender = or(r.p("gender"), "0");
        u.birthday = or(r.p("birthday_full"), "0000-00-00");
        st.otps.remove(otpKey);
        return openSession(r, u, "REGISTERED");
    }

    /** Sends a reset code, unique server-wide: change_password gets the code alone. */
    private Object forgotPassword(StubRequest r) {
        String mobile = digits(r.p("mobile")), email = r.p("email").trim();
        User u = !mobile.isEmpty() ? st.byMobile(mobile) : st.byEmail(email);
        if (u == null) return err("USER_NOT_FOUND");
        long now = System.currentTimeMillis();
        if (now - st.resetSentAt.getOrDefault(u.id, 0L) < c.limits.otp_resend_s * 1000L) return err("Please wait 1 minute to send another code.");
        st.resetCodes.values().removeIf(id -> id.equals(u.id));
        String code;
        do code = StubState.digits(4); while (st.resetCodes.containsKey(code));
        st.resetCodes.put(code, u.id);
        st.resetSentAt.put(u.id, now);
        ApiStub.log("OTP for " + (mobile.isEmpty() ? email : mobile) + ": " + code + " (password reset)");
        return ok("message", "CODE_SENT");
    }

    // ---- profiles

    private Object createProfile(StubRequest r, Token t) {
        User u = t.user;
        if (u.profiles.size() >= c.limits.profiles) return err("MAX_PROFILES_COUNT_REACHED");
        if (r.p("firstname").isBlank()) return err("FIRSTNAME_REQUIRED");
        Profile p = new Profile(u);
        p.id = st.nextId("p");
        p.firstname = r.p("firstname").trim();
        p.characterId = c.avatar(r.p("character_id")) != null ? r.p("character_id") : c.avatars.get(0).id;
        p.type = "secondary";
        u.profiles.add(p);
        return ok("message", "PROFILE_CREATED", "data", views(r).profile(p, st.issue(u, "PROFILE", t.device, p).value));
    }

    /** A profile token edits its profile; a main token edits the account (or, sending only name + avatar, the primary profile). */
    private Object updateProfile(StubRequest r, Token t) {
        if (t.kind.equals("PROFILE") || !(r.has("lastname") || r.has("email") || r.has("empty_email") || r.has("mobile"))) {
            Profile p = t.profileId == null ? t.user.primary() : t.user.profile(t.profileId);
            if (!r.p("firstname").isBlank()) p.firstname = r.p("firstname").trim();
            if (c.avatar(r.p("character_id")) != null) p.characterId = r.p("character_id");
            return ok("message", "PROFILE_UPDATED", "data", views(r).profile(p, t.value));
        }
        User u = t.user, other;
        String mobile = digits(r.p("mobile")), email = r.p("email").trim(), username = r.p("username");
        if (!mobile.isEmpty() && !mobile.equals(u.mobile)) {   // a new number needs its OTP
            if ((other = st.byMobile(mobile)) != null && other != u) return err("MOBILE_EXIST");
            if (!otpMatches("m:" + mobile, r.p("otp"))) return err("INVALID_OTP");
            st.otps.remove("m:" + mobile);
            u.mobile = mobile;
            u.phoneCode = digits(r.p("phone_code"));
        }
        if (!email.isEmpty() && (other = st.byEmail(email)) != null && other != u) return err("USER_EMAIL_EXISTS");
        if (!username.isEmpty() && (other = st.byUsername(username)) != null && other != u) return err("USER_EXISTS");
        if (!email.isEmpty()) u.email = email;
        if (!username.isEmpty()) u.username = username;
        if (!r.p("firstname").isBlank()) u.firstname = u.primary().firstname = r.p("firstname").trim();
        u.lastname = or(r.p("lastname"), "0");
        u.gender = or(r.p("gender"), "0");
        u.birthday = or(r.p("birthday_full"), "0000-00-00");
        u.country = or(or(r.p("country_code"), r.p("country")).toUpperCase(), "0");
        u.city = r.p("city");
        return ok("message", "PROFILE_UPDATED", "data", views(r).userData(u, t.value));
    }
}
