/*
 * Builds a tab-separated text table from a list of WorkState entries: a fixed header line, then
 * one row per entry with its id, worker class name, job id, state, unique names and tags. For each
 * entry, jobIdDao supplies the job id, uniqueNameDao the unique names and tagDao the tags, and all
 * three queries run through WorkbookFactory.runQuery. Where there are several names or tags, they
 * are joined with commas.
 */
package unnamed;

import java.util.List;

public abstract class WorkDiagnostics {
    public static final String TAG = Logger3.makeTag("DiagnosticsWrkr");

    public static final String dumpWorkSpecs(UniqueNameDao uniqueNameDao, TagDao tagDao, JobIdDao jobIdDao, List list) {
        StringBuilder table = new StringBuilder("\n Id \t Class Name\t Job Id\t State\t Unique Name\t Tags\t");
        for (WorkState workState : (List<WorkState>) list) {
            IdPair idPair = Analytics.idPairOf(workState);
            String id = workState.id;
            String className = workState.workerClassName;
            String pairId = idPair.id;
            int version = idPair.version;
            // The job id is looked up by the id and version of the pair derived from the entry,
            // while names and tags use the entry's own id.
            JobIdRecord jobIdRecord = (JobIdRecord) WorkbookFactory.runQuery(jobIdDao.database, true, false, new JobIdLookup(pairId, version, 0));
            // When no job id record is found, the column shows the text null.
            String jobId = jobIdRecord != null ? String.valueOf(jobIdRecord.jobId) : null;
            List uniqueNames = (List) WorkbookFactory.runQuery(uniqueNameDao.database, true, false, new QueryLambda(id, 7));
            String uniqueNamesText = CollectionExtensions.joinToString((Iterable) uniqueNames, ",", null, null, 0, null, 62);
            StringBuilder row = ComputeUtils.newBuilderThree("\n", id, "\t ");
            row.append(className);
            row.append("\t ");
            row.append(jobId);
            row.append("\t ");
            row.append(workState.state.name());
            row.append("\t ");
            row.append(uniqueNamesText);
            row.append("\t ");
            row.append(CollectionExtensions.joinToString((Iterable) (List) WorkbookFactory.runQuery(tagDao.database, true, false, new QueryLambda(id, 21)), ",", null, null, 0, null, 62));
            row.append('\t');
            table.append(row.toString());
        }
        return table.toString();
    }
}
