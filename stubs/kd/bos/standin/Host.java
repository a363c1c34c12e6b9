// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterBuildQueryParemeterEventArgs;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;
import kd.bos.entity.botp.plugin.args.AfterCreateLinkEventArgs;
import kd.bos.entity.botp.plugin.args.AfterCreateTargetEventArgs;
import kd.bos.entity.botp.plugin.args.AfterFieldMappingEventArgs;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeBuildGroupModeEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeBuildRowConditionEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeCreateLinkEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeCreateTargetEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeGetSourceDataEventArgs;
import kd.bos.entity.botp.plugin.args.InitVariableEventArgs;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;

/**
 * The host's runs of operation plug-ins and of pushes.
 */
public final class Host {

    private Host() {
    }

    /** Runs an operation on stored bills: the bills carry their id and the fields the plug-in declares. */
    public static void runOperation(AbstractOperationServicePlugIn plugin, String operationKey, String entity, Object... pks) {
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugin.onPreparePropertys(prepare);
        DynamicObject[] bills = new DynamicObject[pks.length];
        for (int i = 0; i < pks.length; i++) {
            DynamicObject stored = Store.find(entity, pks[i]);
            bills[i] = new DynamicObject(stored.getDataEntityType());
            bills[i].set("id", stored.getPkValue());
            for (String key : prepare.getFieldKeys()) {
                bills[i].set(key, stored.get(key));
            }
        }
        // Only onPreparePropertys and this event reach the plug-in, while the host also runs
        // validators and the before, begin and end transaction events.
        plugin.afterExecuteOperationTransaction(new AfterOperationArgs(bills, operationKey));
    }

    /**
     * Pushes stored source bills to the target entity, one target bill each, calling the plug-in's
     * events in the host's order; records a link from each source to its target and hands the
     * targets back.
     */
    public static List<DynamicObject> push(AbstractConvertPlugIn plugin, String srcEntity, String tgtEntity, Object... srcPks) {
        plugin.initialize(DynamicObjectType.of(srcEntity), DynamicObjectType.of(tgtEntity));
        plugin.initVariable(new InitVariableEventArgs());
        plugin.afterBuildQueryParemeter(new AfterBuildQueryParemeterEventArgs());
        plugin.beforeBuildRowCondition(new BeforeBuildRowConditionEventArgs());
        plugin.beforeGetSourceData(new BeforeGetSourceDataEventArgs());
        List<DynamicObject> sourceRows = new ArrayList<>();
        for (Object pk : srcPks) {
            DynamicObject source = Store.find(srcEntity, pk);
            // Each source row holds only id and billno, whatever fields the plug-in's query events
            // ask for, and the event arguments here carry no data.
            DynamicObject row = new DynamicObject(DynamicObjectType.of(srcEntity));
            row.set("id", source.getPkValue());
            row.set("billno", source.get("billno"));
            sourceRows.add(row);
        }
        plugin.afterGetSourceData(new AfterGetSourceDataEventArgs());
        plugin.beforeBuildGroupMode(new BeforeBuildGroupModeEventArgs());
        plugin.beforeCreateTarget(new BeforeCreateTargetEventArgs());
        ExtendedDataEntitySet targets = new ExtendedDataEntitySet();
        List<DynamicObject> bills = new ArrayList<>();
        for (DynamicObject row : sourceRows) {
            DynamicObject bill = new DynamicObject(DynamicObjectType.of(tgtEntity));
            ExtendedDataEntity target = new ExtendedDataEntity(bill);
            target.putExtra("ConvertSource", Collections.singletonList(row));
            targets.add(target);
            bills.add(bill);
        }
        plugin.afterCreateTarget(new AfterCreateTargetEventArgs());
        Map<String, DynamicProperty> fields = new LinkedHashMap<>();
        fields.put("id", new DynamicProperty("id"));
        fields.put("billno", new DynamicProperty("billno"));
        // The mapping lists id and billno but copies no values, so target bills stay empty unless
        // the plug-in fills them, where the host fills them by the conversion rule.
        plugin.afterFieldMapping(new AfterFieldMappingEventArgs(targets, fields));
        plugin.beforeCreateLink(new BeforeCreateLinkEventArgs());
        plugin.afterCreateLink(new AfterCreateLinkEventArgs());
        plugin.afterConvert(new AfterConvertEventArgs(targets));
        for (int i = 0; i < bills.size(); i++) {
            if (bills.get(i).getPkValue() == null) {
                bills.get(i).set("id", DB.genGlobalLongId());
            }
            Store.link(srcEntity, sourceRows.get(i).getPkValue(), tgtEntity, bills.get(i).getPkValue());
        }
        return bills;
    }
}
