/*
 * Accumulates one filter's state for an app id and serialises it as a measurement proto. The state
 * is a value bit set, a presence bit set, the latest timestamp per index in seconds, and lists of
 * second values per index. A builder is either fresh or seeded from earlier state. applyEvent
 * merges each event into the shared maps and bit sets, and toProto is called afterwards to emit
 * everything with the given filter id.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzahn;
import com.google.android.gms.internal.measurement.zzff;
import com.google.android.gms.internal.measurement.zzfn;
import com.google.android.gms.internal.measurement.zzhf;
import com.google.android.gms.internal.measurement.zzhg;
import com.google.android.gms.internal.measurement.zzhp;
import com.google.android.gms.internal.measurement.zzhq;
import com.google.android.gms.internal.measurement.zzih;
import com.google.android.gms.internal.measurement.zzii;
import com.google.android.gms.internal.measurement.zzij;
import com.google.android.gms.internal.measurement.zzik;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public final class MeasurementFilterBuilder {
    public final MeasurementHost host;
    public final String appId;
    /**
     * True only for the fresh constructor; written into the proto.
     */
    public final boolean isNew;
    public zzii filterConfig;
    /**
     * Bit per index, set from an event's boolValueAlt.
     */
    public final BitSet valueBits;
    /**
     * Bit per index, set once an event carries boolValue; it is never cleared here.
     */
    public final BitSet presenceBits;
    /**
     * Largest timestamp seen per index, in seconds.
     */
    public final IntKeyMap timestampsByIndex;
    /**
     * Values per index in seconds; whether a list accumulates depends on the event kind.
     */
    public final IntKeyMap listsByIndex;


    public MeasurementFilterBuilder(final MeasurementHost host,
                                       final String appId) {
        this.host = host;
        this.appId = appId;
        isNew = true;
        valueBits = new BitSet();
        presenceBits = new BitSet();
        timestampsByIndex = new IntKeyMap(0);
        listsByIndex = new IntKeyMap(0);
    }


    /**
     * The bit sets and timestamp map are stored by reference, so later events change the caller's
     * objects.
     */
    public MeasurementFilterBuilder(MeasurementHost host, String appId, zzii filterConfig, BitSet outcome, BitSet eval, IntKeyMap timestampsByIndex, IntKeyMap previousMap) {
        this.host = host;
        this.appId = appId;
        valueBits = outcome;
        presenceBits = eval;
        this.timestampsByIndex = timestampsByIndex;
        listsByIndex = new IntKeyMap(0);
        for (Integer index : (Iterable<Integer>) (MapKeySet2) previousMap.keySet()) {
            ArrayList lst = new ArrayList();
            // Each earlier single value per index becomes a one-element list that later events can
            // extend or replace.
            lst.add((Long)previousMap.get(index));
            listsByIndex.put(index, lst);
        }
        isNew = false;
        this.filterConfig = filterConfig;
    }

    public final void applyEvent(MeasurementEvent event) {
        int index;
        switch (event.kind) {
            // Kind 0 takes its index from a zzff value; any other kind uses zzfn.
            default: index = ((zzfn)event.value).zzb(); break;
            case 0: index = ((zzff)event.value).zzb(); break;
        }
        boolean mergePresence = false;
        Boolean oldPresence = event.boolValue;
        if (oldPresence != null) presenceBits.set(index, true);
        Boolean newVal = event.boolValueAlt;
        if (newVal != null) {
            BitSet oldVals = valueBits;
            mergePresence = newVal;
            oldVals.set(index, mergePresence);
        }
        Long ts = event.timestampMillis;
        if (ts != null) {
            Integer keyForMerge = index;
            ArrayMapBase merged = timestampsByIndex;
            Long oldTs = (Long)merged.get(keyForMerge);
            // Milliseconds become whole seconds by integer division, so 1999 ms gives 1. A new
            // timestamp replaces the stored one only if it is strictly later.
            long newTs = ts / 1000L;
            if (oldTs == null || newTs > oldTs) { merged.put(keyForMerge, newTs); }
        }
        Long value = event.longValue;
        if (value != null) {
            Integer idxKey = index;
            ArrayMapBase values = listsByIndex;
            List existing = (List)values.get(idxKey);
            // A first value for an index creates its list.
            if (existing == null) {
                existing = new ArrayList();
                values.put(idxKey, existing);
            }
            // Only kind 0 keeps the values collected so far
            boolean clearList = true;
            switch (event.kind) {
                case 0: clearList = false; break;
                default: break;
            }
            // For non-zero kinds the list is emptied first, so it ends up holding only this
            // event's value.
            if (clearList) { existing.clear(); }
            zzahn.zza();
            AppSettings settings = (AppSettings)host.service;
            // With LIST_DEDUPLICATION enabled, a kind 0 event whose zzh() is true also replaces
            // the list.
            if (settings.config.isEnabled(appId, Constants.LIST_DEDUPLICATION)) {
                switch (event.kind) {
                    case 0: boolean replaceList = ((zzff)event.value).zzh();
                        if (replaceList) existing.clear(); break;
                    default: break;
                }
            }
            zzahn.zza();
            // With deduplication on, 5000 ms and 5400 ms both become 5 s and are stored once; with
            // it off, both are kept.
            if (settings.config.isEnabled(appId, Constants.LIST_DEDUPLICATION)) {
                Long normalized = value / 1000L;
                if (!existing.contains(normalized)) existing.add(normalized);
            } else {
                existing.add(value / 1000L);
            }

        }
    }


    /**
     * Emits the filter id and isNew, plus the config if one is set. It then adds both bit sets as
     * long arrays, one entry per non-null timestamp, and one entry per value list.
     */
    public final zzhg toProto(int filterId) {
        zzhf builder = zzhg.zzi();
        builder.zza(filterId);
        builder.zzd(isNew);
        zzii config = this.filterConfig;
        if (config != null) builder.zzc(config);
        zzih stateBuilder = zzii.zzj();
        stateBuilder.zzc(BitSetUtils.toLongArray(valueBits));
        stateBuilder.zza(BitSetUtils.toLongArray(presenceBits));
        IntKeyMap tsMap = timestampsByIndex;
        ArrayList timestampProtos = new ArrayList(tsMap.size);
        for (Integer tsKey : (Iterable<Integer>) (MapKeySet2) tsMap.keySet()) {
            int idx2 = tsKey; Long tsValue = (Long)tsMap.get(tsKey);
            if (tsValue != null) {
                zzhp tsProto = zzhq.zze();
                tsProto.zza(idx2);
                tsProto.zzb(tsValue);
                timestampProtos.add((zzhq)tsProto.zzbd());
            }
        }
        stateBuilder.zze(timestampProtos);
        IntKeyMap lists = this.listsByIndex;
        List protoLists;
        if (lists == null) {
            protoLists = Collections.EMPTY_LIST;
        } else {
            ArrayList protoListsArr = new ArrayList(lists.size);
            for (Integer listKey : (Iterable<Integer>) (MapKeySet2) lists.keySet()) {
                zzij listProto = zzik.zzf();
                listProto.zza(listKey);
                List values = (List)lists.get(listKey);
                if (values != null) {
                    // Sorts the stored list in place, so listsByIndex stays sorted after this
                    // call.
                    Collections.sort(values);
                    listProto.zzb(values);
                }
                protoListsArr.add((zzik)listProto.zzbd());
            }
            protoLists = protoListsArr;
        }
        stateBuilder.zzg(protoLists);
        builder.zzb(stateBuilder);
        return (zzhg)builder.zzbd();
    }


}
