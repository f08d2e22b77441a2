// Stand-in for the app's backend: all in-memory state (accounts, tokens, devices, per-profile data, purchases).
package stub.api;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.mindrot.jbcrypt.BCrypt;

final class StubState {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RND = new SecureRandom();

    static final class User {
        String id, username, firstname, lastname = "0", email = "0", mobile = "", phoneCode = "", gender = "0",
                birthday = "0000-00-00", country = "0", city = "", passHash;   // "0" = unset, as the app reads it
        boolean social, resetPassword;
        final List<Profile> profiles = new ArrayList<>();
        final Set<String> pushTokens = new LinkedHashSet<>();
        Profile primary() { return profiles.get(0); }
        Profile profile(String id) { for (Profile p : profiles) if (p.id.equals(id)) return p; return null; }
    }

    static final class Profile {
        String id, firstname, characterId, type;
        final User user;
        final Set<String> favShows = new LinkedHashSet<>(), favVideos = new LinkedHashSet<>(), hiddenShows = new LinkedHashSet<>();
        final Map<String, Resume> resume = new LinkedHashMap<>();      // media id -> last position, in watch order
        final Map<String, String> reactions = new HashMap<>();         // season/show id -> reaction
        final Map<String, String> reminders = new LinkedHashMap<>();   // reminder id -> programme id
        final List<Playlist> playlists = new ArrayList<>();
        final Map<String, Download> downloads = new LinkedHashMap<>();
        Profile(User user) { this.user = user; }
    }

    static final class Resume { int position; String at; boolean completed; }
    static final class Playlist { String id, uuid, title, type, created; final List<String> items = new ArrayList<>(); }
    static final class Download { String id, contentId, expiry; }
    /** A registered device; key = its session key while signed in, "" once signed out. */
    static final class Device { String rowId, deviceId, name, platform, key = "", created = now(); final User user; Device(User u) { user = u; } }
    /** MAIN (account), PROFILE, or LIMITED (a login refused by a device limit: device management only). */
    static final class Token { String value, kind, profileId, sessionKey, deviceId, deviceName, platform; Device device; final User user; Token(User u) { user = u; } }
    static final class Otp { String code; long sentAt; }
    static final class Sub { String id, planId, type, reference, start, end, price, currency; User user; }
    static final class RentalOrder { String id, rentalId, itemId, itemType, start, end, transactionId, price, currency, country; User user; }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final List<Device> devices = new ArrayList<>();
    final Map<String, Otp> otps = new HashMap<>();            // "m:<mobile>" / "e:<email>"
    final Map<String, String> resetCodes = new HashMap<>();   // reset code -> user id
    final Map<String, Long> resetSentAt = new HashMap<>();
    final List<Sub> subs = new ArrayList<>();
    final List<RentalOrder> orders = new ArrayList<>();
    final Map<String, Set<String>> usedCoupons = new HashMap<>();
    final Set<String> tvPins = new LinkedHashSet<>();
    final Map<String, Integer> announcementClicks = new HashMap<>();
    final Map<String, String> shortLinks = new HashMap<>();   // code -> full URL
    final Map<String, String[]> nowPlaying = new HashMap<>(); // user id -> {"media"|"live", id}
    final Map<String, Long> streams = new HashMap<>();        // user id|device -> last seen
    private int seq = 1;

    static String now() { return LocalDateTime.now().format(TS); }
    static String at(LocalDateTime t) { return t.format(TS); }
    String nextId(String prefix) { return prefix + (seq++); }

    /** URL- and route-safe: hex only. */
    static String randomToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 40; i++) sb.append(Character.forDigit(RND.nextInt(16), 16));
        return sb.toString();
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder().append(1 + RND.nextInt(9));
        while (sb.length() < n) sb.append(RND.nextInt(10));
        return sb.toString();
    }

    static String hash(String password) { return BCrypt.hashpw(password, BCrypt.gensalt(8)); }
    static boolean passwordOk(User u, String pw) { return u.passHash != null && !pw.isEmpty() && BCrypt.checkpw(pw, u.passHash); }

    // ---- accounts

    User newUser(String firstname, String characterId) {
        User u = new User();
        u.id = nextId("u");
        u.firstname = firstname;
        Profile p = new Profile(u);
        p.id = nextId("p");
        p.firstname = firstname;
        p.characterId = characterId;
        p.type = "primary";
        u.profiles.add(p);
        users.put(u.id, u);
        return u;
    }

    User find(java.util.function.Predicate<User> p) {
        for (User u : users.values()) if (p.test(u)) return u;
        return null;
    }

    User byEmail(String email) { return email == null || email.isBlank() ? null : find(u -> u.email.equalsIgnoreCase(email.trim())); }
    User byMobile(String mobile) {
        String m = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        return m.isEmpty() ? null : find(u -> u.mobile.equals(m));
    }
    User byIdentifier(String id) { return id != null && id.contains("@") ? byEmail(id) : byMobile(id); }
    User byUsername(String name) { return find(u -> name.equalsIgnoreCase(u.username)); }

    void deleteUser(User u) {
        users.remove(u.id);
        devices.removeIf(d -> d.user == u);
        subs.removeIf(s -> s.user == u);
        orders.removeIf(o -> o.user == u);
    }

    // ---- tokens and sessions

    Token issue(User u, String kind, Device d, Profile p) {
        Token t = new Token(u);
        t.value = randomToken();
        t.kind = kind;
        t.device = d;
        t.sessionKey = d == null ? null : d.key;
        t.profileId = p == null ? null : p.id;
        tokens.put(t.value, t);
        return t;
    }

    /** The token while its session lives (LIMITED tokens live until used or the account goes). */
    Token live(String value) {
        Token t = value == null || value.isEmpty() ? null : tokens.get(value);
        if (t == null || !users.containsKey(t.user.id)) return null;
        if (t.kind.equals("LIMITED")) return t;
        if (t.device == null || !devices.contains(t.device) || t.device.key.isEmpty() || !t.device.key.equals(t.sessionKey)) return null;
        return t.profileId != null && t.user.profile(t.profileId) == null ? null : t;
    }

    /** True for a token whose session has since been ended (signed out on its device, or the device deleted). */
    boolean ended(String value) { return value != null && tokens.containsKey(value) && live(value) == null; }

    User mainUser(String value) {
        Token t = live(value);
        return t != null && t.kind.equals("MAIN") ? t.user : null;
    }

    /** The profile a profile-scoped call acts for: a profile token's, or a main token's primary profile. */
    Profile profile(String value) {
        Token t = live(value);
        if (t == null || t.kind.equals("LIMITED")) return null;
        return t.profileId == null ? t.user.primary() : t.user.profile(t.profileId);
    }

    Profile profileById(String id) {
        for (User u : users.values()) if (u.profile(id) != null) return u.profile(id);
        return null;
    }

    List<Device> devicesOf(User u) { return devices.stream().filter(d -> d.user == u).toList(); }
    Device device(User u, String deviceId) { return devicesOf(u).stream().filter(d -> d.deviceId.equals(deviceId)).findFirst().orElse(null); }
    /** Ends a device's session: every token issued on it stops working. */
    void endSession(Device d) { d.key = ""; }

    // ---- entitlements

    Sub activeSub(User u) {
        String now = now();
        for (Sub s : subs) if (u != null && s.user == u && s.end.compareTo(now) > 0) return s;
        return null;
    }

    RentalOrder activeOrder(User u, String itemType, String itemId) {
        String now = now();
        for (RentalOrder o : orders)
            if (u != null && o.user == u && o.itemType.equals(itemType) && o.itemId.equals(itemId) && o.end.compareTo(now) > 0) return o;
        return null;
    }

    /**
     * Concurrent streams: false (nothing recorded) when the account already streamed on `limit` other devices in the
     * last three minutes; otherwise marks this device as streaming now.
     */
    boolean admitStream(User u, String device, int limit) {
        long now = System.currentTimeMillis();
        streams.values().removeIf(at -> now - at > 180_000);
        long others = streams.keySet().stream().filter(k -> k.startsWith(u.id + "|") && !k.equals(u.id + "|" + device)).count();
        if (others >= limit) return false;
        streams.put(u.id + "|" + device, now);
        return true;
    }
}
