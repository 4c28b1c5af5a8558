// Part of the replacement server for local runs and tests; this is not the real server.
package stubs;

import java.util.ArrayList;
import java.util.List;

/** The lookup lists of lop/commonJson.htm that many screens share. */
public final class CommonActions {

    private CommonActions() {}

    public static void register(StubServer s) {
        Store st = s.store();
        String path = "lop/commonJson.htm";

        s.on(path, "getCommodityGrpByUserMobile", p -> StubServer.combo(st.commodityGroups));

        // Materials of a group; without commGrpId (the old register screen) all of them.
        s.on(path, "getCommodityByUserMobile", p -> {
            String group = p.getOrDefault("commGrpId", "");
            List<Store.Commodity> list = new ArrayList<>();
            for (Store.Commodity c : st.commodities) if (group.isEmpty() || c.groupId.equals(group)) list.add(c);
            return StubServer.combo(list);
        });

        s.on(path, "getLabMobile", p -> StubServer.combo(st.labs));
        s.on(path, "getUOM", p -> StubServer.combo(st.uoms));
        s.on(path, "getChemUomMobile", p -> StubServer.combo(st.uoms));
        s.on(path, "getTstMethod", p -> StubServer.combo(st.methods));
        s.on(path, "getTstMethodMobile", p -> StubServer.combo(st.methods));

        s.on(path, "getAccreditationMobile", p -> StubServer.combo(st.accreditations));
        s.on(path, "getRecognitionMobile", p -> StubServer.combo(st.recognitions));

        // Parameters of a material, of type pGrpType (C chemical, P physical).
        s.on(path, "getParamByCommMobile", p -> {
            List<Store.Param> list = new ArrayList<>();
            for (Store.Param x : st.params) {
                if (x.commId.equals(p.get("commId")) && x.type.equals(p.get("pGrpType"))) list.add(x);
            }
            return StubServer.combo(list);
        });
    }
}
