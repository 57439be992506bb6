/*
 * Holds the attributes of one engine element inside an Ant build file. Ant creates the object
 * through the Project constructor, the task supplies its debugger with setDebugger, and Ant then
 * calls the setters for the attributes present in the element. Each setter stores its value and,
 * only when flow tracing is on, records the method name and new value through the debugger, so
 * setDebugger must run before any setter. Getters hand back the stored values with no defaults or
 * checks, and attributes never set stay null, so readers have to treat null as not given.
 */
package team.ant.type;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.toolkit.ant.DebuggerAnt;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.DataType;

/**
 * The "exportEngine" data type: one engine that exportBuildEngine exports.
 * 
 */
public class ExportBuildEngineType extends DataType {

    // Reference to task debugger.
    private DebuggerAnt dbg;

    /** The simple name of the class. */
    private final String simpleName;

    // Internal fields for parsing.
    // These are valued based on the attributes in the task definition document.
    private String engineId;
    /**
     * Workspace, process area and engine id are kept exactly as written in the build file; no
     * trimming or validation happens here.
     */
    private String engineWorkspace;
    private String processAreaNameDefinitions;
    /**
     * The exportReport group and the report group below are separate sets of fields with their own
     * accessors. A setter in one group never touches the other.
     */
    private Boolean exportReportAppend;
    private Boolean exportReportCondensed;
    private String exportReportFile;
    private String exportReportFolder;
    private Boolean exportReportNoUuid;
    private Boolean exportReportOnly;
    private Boolean exportReportSorted;
    /**
     * Explicitly null like the other report flags, so an unset flag can be told apart from one set
     * to false.
     */
    private Boolean reportAppend = null;
    private Boolean reportCondensed = null;
    /**
     * Stays null unless the attribute is given.
     */
    private String reportFile;
    private String reportFolder;
    private Boolean reportNoUuid = null;
    private Boolean reportSorted = null;

    /**
     * The project argument is what lets Ant construct the element. Only the class's simple name is
     * recorded, and it serves as the label in every trace entry.
     */
    public ExportBuildEngineType(final Project project) {
        this.simpleName = getClass().getSimpleName();

    }

    /**
     * Replaces any earlier debugger, so later setter calls trace through the new one.
     */
    public final void setDebugger(final DebuggerAnt dbg) {
        this.dbg = dbg;
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#engineId
     */
    public final String getEngineId() {
        // Null until setEngineId has run.
        return engineId;
    }

    public final void setEngineId(final String engineId) {
        this.engineId = engineId;
        // isFlow is checked after the assignment, so with tracing off a setter does nothing beyond
        // storing the value.
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    this.engineId);
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#engineWorkspace
     */
    public final String getEngineWorkspace() {
        return engineWorkspace;
    }

    public final void setEngineWorkspace(final String engineWorkspace) {
        this.engineWorkspace = engineWorkspace;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    this.engineWorkspace);
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#processAreaNameDefinitions
     */
    public final String getProcessAreaNameDefinitions() {
        return processAreaNameDefinitions;
    }

    public final void setProcessAreaNameDefinitions(
            final String processAreaNameDefinitions) {
        // The value is stored as one string; this class never splits it into separate definitions.
        this.processAreaNameDefinitions = processAreaNameDefinitions;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    this.processAreaNameDefinitions);
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#exportReportAppend
     */
    public final Boolean getExportReportAppend() {
        return exportReportAppend;
    }

    public final void setExportReportAppend(final Boolean exportReportAppend) {
        // Boolean attributes are traced via Boolean.toString on the stored value, which gives true
        // or false as text in the trace.
        this.exportReportAppend = exportReportAppend;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.exportReportAppend));
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#exportReportCondensed
     */
    public final Boolean getExportReportCondensed() {
        return exportReportCondensed;
    }

    public final void setExportReportCondensed(
            final Boolean exportReportCondensed) {
        this.exportReportCondensed = exportReportCondensed;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.exportReportCondensed));
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#exportReportFile
     */
    public final String getExportReportFile() {
        // Returns the file text as set; no path resolution takes place here.
        return exportReportFile;
    }

    public final void setExportReportFile(final String exportReportFile) {
        this.exportReportFile = exportReportFile;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    this.exportReportFile);
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#exportReportFolder
     */
    public final String getExportReportFolder() {
        return exportReportFolder;
    }

    public final void setExportReportFolder(final String exportReportFolder) {
        this.exportReportFolder = exportReportFolder;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    this.exportReportFolder);
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#exportReportNoUuid
     */
    public final Boolean getExportReportNoUuid() {
        return exportReportNoUuid;
    }

    public final void setExportReportNoUuid(final Boolean exportReportNoUuid) {
        this.exportReportNoUuid = exportReportNoUuid;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.exportReportNoUuid));
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#exportReportOnly
     */
    public final Boolean getExportReportOnly() {
        // The flag is read as a Boolean object, so a caller that tests it in a condition must
        // allow for null when the attribute was absent.
        return exportReportOnly;
    }

    public final void setExportReportOnly(final Boolean exportReportOnly) {
        this.exportReportOnly = exportReportOnly;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.exportReportOnly));
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#exportReportSorted
     */
    public final Boolean getExportReportSorted() {
        return exportReportSorted;
    }

    public final void setExportReportSorted(final Boolean exportReportSorted) {
        this.exportReportSorted = exportReportSorted;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.exportReportSorted));
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#reportAppend
     */
    public final Boolean getReportAppend() {
        return reportAppend;
    }

    public final void setReportAppend(final Boolean reportAppend) {
        this.reportAppend = reportAppend;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.reportAppend));
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#reportCondensed
     */
    public final Boolean getReportCondensed() {
        return reportCondensed;
    }

    public final void setReportCondensed(final Boolean reportCondensed) {
        this.reportCondensed = reportCondensed;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.reportCondensed));
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#reportFile
     */
    public final String getReportFile() {
        return reportFile;
    }

    /**
     * Storing a new file name replaces the previous one, and the trace records only the new value.
     */
    public final void setReportFile(final String reportFile) {
        this.reportFile = reportFile;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    this.reportFile);
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#reportFolder
     */
    public final String getReportFolder() {
        return reportFolder;
    }

    /**
     * Folder and file are held in separate fields; nothing here combines them into one path.
     */
    public final void setReportFolder(final String reportFolder) {
        this.reportFolder = reportFolder;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    this.reportFolder);
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#reportNoUuid
     */
    public final Boolean getReportNoUuid() {
        return reportNoUuid;
    }

    public final void setReportNoUuid(final Boolean reportNoUuid) {
        this.reportNoUuid = reportNoUuid;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.reportNoUuid));
        }
    }

    /**
     * @see team.ant.type.ExportBuildEngineType#reportSorted
     */
    public final Boolean getReportSorted() {
        return reportSorted;
    }

    public final void setReportSorted(final Boolean reportSorted) {
        // Follows the same store-then-trace order as every other setter here. The field is updated
        // before the trace reads it, so the trace shows the value just stored.
        this.reportSorted = reportSorted;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.reportSorted));
        }
    }

}
