// Part of the replacement server for local runs and tests; this is not the real server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Login, logout, company choice and menu permissions. */
public final class SessionActions {

    private SessionActions() {}

    public static void register(StubServer s) {
        Store st = s.store();

        // Login: form user, password, module. status "0" with a fresh token, or "1".
        s.on("LopService/rest/lop/validate", null, p -> {
            Store.User u = st.user(p.getOrDefault("user", "").trim());
            JsonObject o = new JsonObject();
            if (u == null || !u.password.equals(p.get("password"))) {
                o.addProperty("status", "1");
                o.addProperty("msg", "Invalid user id or password");
                return o.toString();
            }
            o.addProperty("status", "0");
            o.addProperty("msg", "Login successful");
            o.addProperty("fullName", u.fullName);
            o.addProperty("userId", u.userId);
            o.addProperty("token", st.issueToken(u.userId));
            return o.toString();
        });

        // R2: GET ?user=..&module=lab; forgets the token.
        s.on("LopService/rest/lop/logout", null, p -> {
            st.tokens.remove(p.getOrDefault("user", "").trim());
            JsonObject o = new JsonObject();
            o.addProperty("msg", "Logged out successfully");
            return o.toString();
        });

        // R1: offices the user may access.
        s.on("lop/commonJson.htm", "getLOPCompanyMobile", p -> {
            List<Store.Company> list = new ArrayList<>();
            for (Store.Company c : st.companies) if (c.users.contains(p.get("defaultUser"))) list.add(c);
            return StubServer.combo(list);
        });

        // R3: [{"permission":[{menuId,permVal,add,edit,view,del},...]}] for userId.
        s.on("lop/lopUserAction.htm", "getMenuPermByUser", p -> {
            Store.User u = st.user(p.get("userId"));
            JsonObject o = new JsonObject();
            o.add("permission", u == null ? new JsonArray() : StubServer.GSON.toJsonTree(u.menus));
            JsonArray arr = new JsonArray();
            arr.add(o);
            return arr.toString();
        });
    }
}
