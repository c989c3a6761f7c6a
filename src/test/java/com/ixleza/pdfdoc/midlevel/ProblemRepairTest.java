package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * The rules of the problem list: the chosen problems are repaired through their mechanisms and leave the
 * list; the consequences' severities are ordered.
 */
class ProblemRepairTest {
	private static Problem<PdfDictionary, RepairContext> problem(PdfDictionary resources, String name,
			AtomicReference<Object> value, AtomicReference<Object> result) {
		return new Problem<PdfDictionary, RepairContext>(resources, name, "no such font",
				PdfRepairConsequences.minor("the font is renamed"), new RepairContext(),
				(value == null) ? null : new ResultCopyRepair(value, result));
	}

	@Test
	void repairAppliesTheMechanismsOfTheChosenProblems() {
		PdfDictionary resources = new PdfDictionary();
		AtomicReference<Object> result = new AtomicReference<Object>();
		AtomicReference<Object> declinedResult = new AtomicReference<Object>();
		Problem<PdfDictionary, RepairContext> chosen = problem(resources, "font", new AtomicReference<Object>("F1"), result);
		Problem<PdfDictionary, RepairContext> declined = problem(resources, "other", new AtomicReference<Object>("F2"),
				declinedResult);
		Problem<PdfDictionary, RepairContext> unrepairable = problem(resources, "font", null, null);
		ProblemList list = new ProblemList();
		list.add(chosen);
		list.add(declined);
		list.add(unrepairable);
		List<BaseProblem> repaired = new ArrayList<BaseProblem>();
		list.addProblemRepairedListener(e -> repaired.add(e.getProblem()));

		list.repair(p -> p.getName().equals("font"));

		assertEquals("F1", result.get());
		// ResultCopyRepair's key is a hidden (empty) string
		assertEquals(PdfName.fromString("F1"), resources.get(""));
		assertNull(declinedResult.get());
		assertEquals(List.of(chosen), repaired);
		assertEquals(List.of(declined, unrepairable), list);
	}

	@Test
	void seriousConsequencesAreMoreSevereThanMinorOnes() {
		PdfRepairConsequences.Severity minor = PdfRepairConsequences.minor("m").getSeverity();
		PdfRepairConsequences.Severity serious = PdfRepairConsequences.serious("s").getSeverity();
		assertTrue(serious.isMoreSevereThan(minor));
		assertFalse(minor.isMoreSevereThan(serious));
		assertFalse(serious.isMoreSevereThan(serious));
	}
}
