/*
 * Decides, for a problem found while reading a PDF document, whether the problem is acceptable and
 * whether it should be repaired. isProblemAllowable and repairClassifier each return early on null
 * options, then let a caller-supplied selector answer first; only a DEFAULT answer falls through
 * to the built-in rules. isProblemAllowable routes by problem type to a check that reads the
 * matching group of repair options. Problem names are matched against _StaticTokens, which the
 * static initializer fills once when the class loads, before any method can run.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.ArrayProblem;
import com.ixleza.pdfdoc.midlevel.PropertyProblem;
import com.ixleza.pdfdoc.midlevel.PropertyValueProblem;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.repair.ArrayRepairOptions;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.PropertyRepairOptions;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.StructureRepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

@AtalaInternal
public class ProblemRepairPolicy {
    /**
     * Problem names and exception messages, looked up by fixed index; index 0 is a class-name
     * fragment and the rest are compared with problem names.
     */
    private static final String[] _StaticTokens;

    public static ProblemAction isProblemAllowable(PdfDocument doc, RepairOptions options, Object owner, BaseProblem problem) {
        // With no options every problem is rejected, unlike repairClassifier, which repairs when
        // options are null.
        if (options == null)
            return ProblemAction.REJECT;
        ProblemAction returnValue = ProblemAction.DEFAULT;
        // A selector result other than DEFAULT is final and skips all type-based checks below.
        if (options.getProblemSelector() != null) {
            returnValue = options.getProblemSelector().select(owner, problem);
        } 
        if (returnValue != ProblemAction.DEFAULT)
            return returnValue;
        // PropertyValueProblem is tested before PropertyProblem, so a problem that is both gets
        // the value check; a problem of no listed type, whose class name does not contain token 0,
        // is rejected.
        final PropertyValueProblem propertyValueProblem = TypeCast.as(problem, PropertyValueProblem.class);
        if (propertyValueProblem != null) {
            return checkPropertyValueProblem(doc, options.getPropertyOptions(), owner, propertyValueProblem);
        }
        final PropertyProblem propertyProblem = TypeCast.as(problem, PropertyProblem.class);
        if (propertyProblem != null) {
            return checkPropertyProblem(doc, options.getPropertyOptions(), owner, propertyProblem);
        }
        final StructureProblem structureProblem = TypeCast.as(problem, StructureProblem.class);
        if (structureProblem != null) {
            return checkStructureProblem(doc, options.getStructureOptions(), owner, structureProblem);
        }

        final ArrayProblem arrayProblem = TypeCast.as(problem, ArrayProblem.class);
        if (arrayProblem != null) {
            return checkArrayProblem(doc, options.getArrayOptions(), owner, arrayProblem);
        }
        
        // Problems recognised by their class name are handled with the structure options.
        if (problem.getClass().getName().contains(_StaticTokens[0])) {
            return checkNameTreeProblem(doc, options.getStructureOptions(), owner, problem);
        }
        
        // Disallow anything that we haven't explicitly identified above.
        return ProblemAction.REJECT;
    }
    
    /**
     * Maps a boolean repair option to a verdict: true gives ACCEPT, false gives REJECT.
     */
    private static ProblemAction actionFor(boolean repaired) {
        return repaired ? ProblemAction.ACCEPT : ProblemAction.REJECT;
    }
    
    /**
     * Name token 7 follows the repair-name-trees option; tokens 8 and 9 both follow the
     * partial-name-trees option.
     */
    private static ProblemAction checkNameTreeProblem(PdfDocument doc, StructureRepairOptions structureRepairOptions, Object owner, BaseProblem problem) {
        if (problem.getName().equals(_StaticTokens[7]))
            return actionFor(structureRepairOptions.getRepairNameTrees());
        if (problem.getName().equals(_StaticTokens[8]) || problem.getName().equals(_StaticTokens[9]))
            return actionFor(structureRepairOptions.getAllowPartialNameTrees());
        // All other non-matching name tree problems are acceptable.
        return ProblemAction.ACCEPT;
    }

    /**
     * Only the name in token 5 is known here; any other array problem name throws PdfException
     * with message token 6 instead of returning a verdict.
     */
    private static ProblemAction checkArrayProblem(PdfDocument doc, ArrayRepairOptions arrayRepairOptions, Object owner, ArrayProblem arrayProblem) {
        if (arrayProblem.getName().equals(_StaticTokens[5]))
            return actionFor(arrayRepairOptions.getRepairDamagedElements());
        throw new PdfException(_StaticTokens[6]);
    }

    /**
     * Three names map to three structure options; an unknown name throws PdfException with message
     * token 4, so the caller sees an exception rather than REJECT.
     */
    private static ProblemAction checkStructureProblem(PdfDocument doc, StructureRepairOptions structureRepairOptions, Object owner, StructureProblem structureProblem) {
        final String name = structureProblem.getName();
        if (name.equals(_StaticTokens[2]))
            return actionFor(structureRepairOptions.getRestoreOrphanedPages());
        if (name.equals(_StaticTokens[3]))
            return actionFor(structureRepairOptions.getRebuildCrossReferenceTable());
        if (name.equals(_StaticTokens[1]))
            return actionFor(structureRepairOptions.getCorrectInvalidDataStreamLengths());
        throw new PdfException(_StaticTokens[4]);
    }

    /**
     * The property options are not consulted; every property problem is accepted.
     */
    private static ProblemAction checkPropertyProblem(PdfDocument doc, PropertyRepairOptions propertyRepairOptions, Object owner, PropertyProblem propertyProblem) {
        return ProblemAction.ACCEPT;
    }

    /**
     * Like checkPropertyProblem, this ignores its options and accepts every value problem.
     */
    private static ProblemAction checkPropertyValueProblem(PdfDocument doc, PropertyRepairOptions propertyRepairOptions, Object owner, PropertyValueProblem propertyValueProblem) {
        return ProblemAction.ACCEPT;
    }


    /**
     * Returns whether to repair a problem, given a non-null verdict from the selector or from the
     * problem's severity.
     */
    public static RepairAction repairClassifier(PdfDocument doc, RepairOptions repairOptions, Object owner, BaseProblem problem) {
        if (repairOptions == null)
            return RepairAction.REPAIR;
        RepairAction repairAction = RepairAction.DEFAULT;
        if (repairOptions.getRepairSelector() != null) {
            repairAction = repairOptions.getRepairSelector().select(owner, problem);
        }
        if (repairAction != RepairAction.DEFAULT)
            return repairAction;
        // Consequences that are null or not PdfRepairConsequences carry no severity, so the
        // problem is repaired.
        PdfRepairConsequences consequences = TypeCast.as(problem.getConsequences(), PdfRepairConsequences.class);
        if (consequences == null)
            return RepairAction.REPAIR;
        // Only a strictly higher severity blocks repair; a severity equal to the maximum is still
        // repaired.
        if (consequences.getSeverity().isMoreSevereThan(repairOptions.getMaximumAllowableSeverity()))
            return RepairAction.NO_REPAIR;
        return RepairAction.REPAIR;
    }

static {
    String[] encoded = new String[] {
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    };
    // Each character is XOR-ed with a repeating five-value key.
    int[] key = new int[] { 0x4e,0x1a,0x6f,0x44,0x22 };
    String[] tokens = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
        char[] arr = encoded[i].toCharArray();
        for (int j = 0; j < arr.length; j++)
            arr[j] = (char) (arr[j] ^ key[j % 5]);
        // Interning makes each token share its instance with any equal string literal.
        tokens[i] = new String(arr).intern();
    }
    _StaticTokens = tokens;
}
}
