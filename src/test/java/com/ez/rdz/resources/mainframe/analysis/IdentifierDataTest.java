/*
 * Checks, against a new SQLite repository per test, which ResourceData objects each identifier's
 * getIdentifierData returns. Each test inserts only the rows it needs, opens an EZSourceConnection
 * through find, and asserts on the types, ids and fields it gets back. Each case mixes matching
 * rows with near misses: other names, types, systems, flags or path suffixes. The member test runs
 * once per engine and expects the same result from both.
 */
package com.ez.rdz.resources.mainframe.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.ServerType;
import com.ez.rdz.resources.mainframe.analysis.manager.model.CICSProgramData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.DataSetData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.IncludeData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.JobData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.ProgramData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.ResourceData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.SQLTableData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.TransactionData;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class IdentifierDataTest
{
    /**
     * CONN1 is the system name that the member test registers in MFLPARInfo with the identifier's
     * address. The library and member names follow it in the path.
     */
    private static final String MEMBER_PATH = "C:\\ws\\Mainframe Library Members\\CONN1\\PROD.SRC\\PAYROLL";

    /**
     * JUnit gives each test a new folder, so createRepository builds a new database every time and
     * no rows carry over between tests.
     */
    @TempDir
    Path folder;

    private TestRepository repository;

    @BeforeEach
    void createRepository() throws Exception
    {
        repository = new TestRepository(folder);
    }

    @AfterEach
    void closeRepository() throws Exception
    {
        repository.close();
    }

    /**
     * Opens one connection per query and closes it once getIdentifierData returns. The tests then
     * read the returned list after the connection is closed.
     */
    private List<ResourceData> find(IResourceIdentifier identifier, ServerType engine) throws Exception
    {
        try (EZSourceConnection conn = repository.connect(engine))
        {
            return identifier.getIdentifierData(conn);
        }
    }

    @Test
    void cicsProgramMatchesAliasAloneOrBesideAColon() throws Exception
    {
        // Only program 1 gets an occurrence, and so a path. The others have no occurrence.
        repository.insert("ProgramTypes", 1, "COBOL").insert("Paths", 1, "C:\\ws\\PAY.cbl").insert("Occurrences", 10, 1, 1);
        repository.insert("Programs", 1, "PAY", 0, 1, 10).insert("Programs", 2, "XPAY", 0, 1, null)
                        .insert("Programs", 3, "PAYY", 0, 1, null).insert("Programs", 4, "PAYX", 0, 1, null)
                        .insert("Programs", 5, "OBRIEN", 0, 1, null);
        // Alias rows are program id, alias and a flag. Programs 1, 2 and 3 should match "Pay":
        // alone, after a colon in lower case, and before a colon. Program 4 should not: PAYX
        // matches only as a prefix, and its PAY alias has flag 1. Program 5 tests a quote.
        repository.insert("ProgramAliases", 1, "PAY", 0).insert("ProgramAliases", 2, "X:pay", 0)
                        .insert("ProgramAliases", 3, "PAY:Y", 0).insert("ProgramAliases", 4, "PAYX", 0)
                        .insert("ProgramAliases", 4, "PAY", 1).insert("ProgramAliases", 5, "O'BRIEN", 0);

        List<ResourceData> found = find(new CICSProgramIdentifier("Pay"), ServerType.SqlServer);

        assertEquals(List.of("1", "2", "3"), found.stream().map(data -> ((CICSProgramData) data).getProgramId())
                        .sorted().collect(Collectors.toList()));
        CICSProgramData program = (CICSProgramData) found.stream()
                        .filter(data -> ((CICSProgramData) data).getProgramId().equals("1")).findFirst().get();
        assertEquals("PAY", program.getProgramName());
        assertEquals("COBOL", program.getProgramType());
        // A program whose path lies under no registered system is expected to give an empty
        // connection, not null.
        assertEquals("", program.getConnection());
        assertEquals("C:\\ws\\PAY.cbl", program.getPath());

        // The apostrophe in the name must not break the lookup; program 5 is expected.
        List<ResourceData> quoted = find(new CICSProgramIdentifier("O'BRIEN"), ServerType.SqlServer);
        assertEquals("5", ((CICSProgramData) quoted.get(0)).getProgramId());
    }

    @Test
    void cicsTransactionIsAResourceOfType14() throws Exception
    {
        // Resource 201 shares the name but has type 5, and 202 has type 14 but another name, so
        // only 200 should be found.
        repository.insert("Resources", 200, "TRN1", 14, null).insert("Resources", 201, "TRN1", 5, null)
                        .insert("Resources", 202, "TRN2", 14, null);

        // The lower-case name is expected to find the row stored as TRN1.
        List<ResourceData> found = find(new CICSTransactionIdentifier("127.0.0.1", "trn1", "Transaction"),
                                        ServerType.SqlServer);

        assertEquals(1, found.size());
        TransactionData transaction = (TransactionData) found.get(0);
        assertEquals(200, transaction.getId());
        assertEquals("TRN1", transaction.getName());
        // The type name and address are expected to come from the identifier itself, since the
        // Resources row holds neither.
        assertEquals("Transaction", transaction.getTypeName());
        assertEquals("127.0.0.1", transaction.getSystemIp());
    }

    @Test
    void sqlTableIsFoundByNameInAnyCase() throws Exception
    {
        repository.insert("SqlTables", 1, "EMPLOYEE").insert("SqlTables", 2, "DEPT");

        // Runs under Db2, and the lower-case name is expected to find EMPLOYEE and not DEPT.
        List<ResourceData> found = find(new SQLTableIdentifier("employee", "Table", "127.0.0.1"), ServerType.Db2);

        assertEquals(1, found.size());
        SQLTableData table = (SQLTableData) found.get(0);
        assertEquals(1, table.getId());
        assertEquals("EMPLOYEE", table.getName());
        assertEquals("Table", table.getTypeName());
        assertEquals("127.0.0.1", table.getSystemIp());
    }

    @Test
    void dataSetGivesOneRowPerMemberAndLibraryFlag() throws Exception
    {
        // PROD.LOAD has flag 0 and generation 3, PROD.GDG has flag 1 and generation 5. The asserts
        // below expect null for the first and 5 for the second, so the generation counts only when
        // the flag is 1.
        repository.insert("JCLPhysicalDataSet", 1, "PROD.LOAD", 0, 3).insert("JCLPhysicalDataSet", 2, "PROD.GDG", 1, 5);
        repository.insert("JCLDD", 1, "STEPLIB").insert("JCLDD", 2, "SYSIN").insert("JCLDD", 3, "JOBLIB");
        // Data set 1 is referenced with member M1 from STEPLIB, JOBLIB and SYSIN. The test expects
        // two rows, isLib "1" and "0", so both library DDs collapse into one row. Data set 2 is
        // referenced from SYSIN with no member.
        repository.insert("JCLDDRef", 1, 1, "M1").insert("JCLDDRef", 1, 3, "M1").insert("JCLDDRef", 1, 2, "M1")
                        .insert("JCLDDRef", 2, 2, null);

        List<ResourceData> load = find(new RDZDataSetIdentifier("127.0.0.1", "prod.load", "Data set"),
                                       ServerType.SqlServer);

        assertEquals(List.of("0", "1"), load.stream().map(data -> ((DataSetData) data).getIsLib()).sorted()
                        .collect(Collectors.toList()));
        // Only fields shared by both rows are checked here, so this holds whichever row comes
        // first.
        DataSetData dataSet = (DataSetData) load.get(0);
        assertEquals(1, dataSet.getId());
        assertEquals("PROD.LOAD", dataSet.getName());
        assertEquals("M1", dataSet.getMemberName());
        assertNull(dataSet.getGeneration());
        assertEquals("127.0.0.1", dataSet.getSystemIp());
        assertEquals("Data set", dataSet.getTypeName());

        List<ResourceData> generation = find(new RDZDataSetIdentifier("127.0.0.1", "PROD.GDG", "Data set"),
                                             ServerType.SqlServer);
        assertEquals(5, ((DataSetData) generation.get(0)).getGeneration());
        // The null member of the JCLDDRef row is expected to come back as an empty string.
        assertEquals("", ((DataSetData) generation.get(0)).getMemberName());
    }

    @ParameterizedTest
    @EnumSource(names = { "SqlServer", "Db2" })
    void libraryMemberGivesProgramsThenJobsThenIncludesOfTheSystem(ServerType engine) throws Exception
    {
        // The same library and member on another system, plus a path with an extra X suffix.
        // Neither is expected to match.
        String otherSystemPath = "C:\\ws\\Mainframe Library Members\\CONN2\\PROD.SRC\\PAYROLL";
        repository.insert("MFLPARInfo", "CONN1", "127.0.0.1").insert("MFLPARInfo", "CONN2", "127.0.0.2");
        repository.insert("Paths", 1, MEMBER_PATH).insert("Paths", 2, otherSystemPath)
                        .insert("Paths", 3, MEMBER_PATH + "X");
        repository.insert("ProgramTypes", 1, "COBOL").insert("Occurrences", 10, 1, 1).insert("Occurrences", 20, 2, 2)
                        .insert("Occurrences", 30, 3, 3);
        // Programs 1, 2 and 3 sit on occurrences 10, 20 and 30, which point at paths 1, 2 and 3.
        // Only program 1, on CONN1's exact path, is expected.
        repository.insert("Programs", 1, "PAYROLL", 0, 1, 10).insert("Programs", 2, "PAYROLL", 0, 1, 20)
                        .insert("Programs", 3, "PAYROLLX", 0, 1, 30);
        // Job 8 differs from job 7 only in its last value, 2, which is also the id of the
        // JCLPosition row on the other system's path. Only job 7 is expected.
        repository.insert("JCLPosition", 1, MEMBER_PATH).insert("JCLPosition", 2, otherSystemPath)
                        .insert("JCLJob", 7, "PAYJOB", "PAYROLL", 1, 1).insert("JCLJob", 8, "PAYJOB", "PAYROLL", 1, 2);
        // Both copybooks have StatementReference rows, but 101 sits at occurrence 20 on the other
        // system. Only PAYCOPY at occurrence 10 is expected, with the COBOL program type.
        repository.insert("ResourceTypes", 5, "Copybook").insert("Resources", 100, "PAYCOPY", 5, 10)
                        .insert("Resources", 101, "PAYCOPY", 5, 20).insert("StatementReference", 100)
                        .insert("StatementReference", 101);

        List<ResourceData> found = find(new RDZPartitionedDataSetMemberIdentifier("127.0.0.1", "prod.src", "PAYROLL"),
                                        engine);

        // Exactly one result of each kind is expected, with programs first, then jobs, then
        // includes.
        assertEquals(List.of(ProgramData.class, JobData.class, IncludeData.class),
                     found.stream().map(Object::getClass).collect(Collectors.toList()));
        ProgramData program = (ProgramData) found.get(0);
        assertEquals("1", program.getProgramId());
        assertEquals("CONN1", program.getConnection());
        assertEquals("10", program.getOccurId());
        JobData job = (JobData) found.get(1);
        assertEquals("7", job.getJobId());
        assertEquals("CONN1", job.getConnection());
        IncludeData include = (IncludeData) found.get(2);
        assertEquals("PAYCOPY", include.getName());
        assertEquals("Copybook", include.getResourceType());
        assertEquals("COBOL", include.getProgramType());
        assertEquals("CONN1", include.getConnection());
    }
}
