// Stand-in for the app's backend: the catalogue read from content.json (read-only after loading).
package stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class StubContent {
    static final class Settings { boolean continue_as_guest, have_rental; String ip; Map<String, String> country; Map<String, String> player_profile; }
    static final class Limits { int devices, logins, streams, profiles, playlists, download_quota, download_days, otp_ttl_s, otp_resend_s; }
    static final class Named { String id, fullname, fullname_en, description, description_en, type; }
    static final class SeedUser { String email, mobile, phone_code, password, firstname, lastname, country, city, gender, birthday; boolean reset_password; }
    static final class Genre { String id, title, title_en, is_radio, kids; }
    static final class Label { String name, image; }
    static final class Show {
        String id, title_ar, title_en, genre_id, year, guide, description_ar, description_en, premium, is_radio, geo_status, geo_countries;
        List<String> labels = List.of(), actors = List.of(), directors = List.of();
        Integer top10_order;
        boolean radio() { return "1".equals(is_radio); }
        boolean premium() { return "1".equals(premium); }
    }
    static final class Season { String id, show_id, title_ar, title_en, year; }
    static final class Episode { String id, season_id, title_ar, title_en, duration, geo_status, geo_countries; boolean download; Long skip_intro, skip_outro; }
    static final class Channel { String id, title_ar, title_en, is_radio, catchup, premium; boolean radio() { return "1".equals(is_radio); } }
    static final class Slot { String start, stop, title, show_id; }
    static final class Banner { String type, id, url, title_ar, title_en; }
    static final class Block { String id, genre, type, title_ar, title_en, aspect, load_more; boolean personal; List<String> items; }
    static final class Announcement { String id, type, item_id, title_ar, title_en, is_login; }
    static final class Plan { String id, name_ar, name_en, interval, android_package_id, price, currency, grade; int days; List<String> features_ar, features_en; }
    static final class Coupon { String code, plan_id; int days; }
    static final class Rental { String id, item_type, item_id, price, currency, android_package_id; int hours; }

    Settings settings; Limits limits; JsonObject app_version; boolean enable_login_via_mobile;
    List<Map<String, String>> countries; Map<String, List<String>> provinces;
    List<Named> avatars, cast; List<SeedUser> users; List<Genre> genres; Map<String, Label> labels;
    List<Show> shows; List<Season> seasons; List<Episode> episodes; List<Channel> channels; String match_channel;
    List<Slot> epg; List<Banner> banners, rental_banners; List<Block> blocks; Announcement announcement;
    List<Plan> plans; List<Coupon> coupons; List<Rental> rentals;

    static StubContent load() {
        try (var in = StubContent.class.getResourceAsStream("/stub/api/content.json")) {
            if (in == null) throw new IllegalStateException("stub/api/content.json not on the classpath");
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), StubContent.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T find(List<T> list, java.util.function.Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    Show show(String id) { return find(shows, s -> s.id.equals(id)); }
    Season season(String id) { return find(seasons, s -> s.id.equals(id)); }
    Episode episode(String id) { return find(episodes, e -> e.id.equals(id)); }
    Channel channel(String id) { return find(channels, c -> c.id.equals(id)); }
    Genre genre(String id) { return find(genres, g -> g.id.equals(id)); }
    Named castMember(String id) { return find(cast, c -> c.id.equals(id)); }
    Named avatar(String id) { return find(avatars, a -> a.id.equals(id)); }
    Block block(String id) { return find(blocks, b -> b.id.equals(id)); }
    Plan plan(String id) { return find(plans, p -> p.id.equals(id) || id.equals(p.android_package_id)); }
    Rental rental(String id) { return find(rentals, r -> r.id.equals(id)); }
    Rental rentalFor(String type, String itemId) { return find(rentals, r -> r.item_type.equals(type) && r.item_id.equals(itemId)); }

    Season seasonOf(Episode e) { return season(e.season_id); }
    Show showOf(Episode e) { return show(seasonOf(e).show_id); }
    List<Season> seasonsOf(String showId) { return seasons.stream().filter(s -> s.show_id.equals(showId)).collect(Collectors.toList()); }
    List<Episode> episodesOf(String seasonId) { return episodes.stream().filter(e -> e.season_id.equals(seasonId)).collect(Collectors.toList()); }
    List<Episode> episodesOfShow(String showId) {
        List<Episode> out = new ArrayList<>();
        for (Season s : seasonsOf(showId)) out.addAll(episodesOf(s.id));
        return out;
    }
    boolean isAudio(Episode e) { return showOf(e).radio(); }
}
