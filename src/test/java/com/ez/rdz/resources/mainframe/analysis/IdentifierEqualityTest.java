/*
 * Checks equals and hashCode of the two identifiers with several fields. The data set identifier
 * compares system and library but not its type name. The member identifier compares system,
 * library and member, with null fields included.
 */
package com.ez.rdz.resources.mainframe.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class IdentifierEqualityTest
{
    @Test
    void dataSetIdentifierIsTheSameForTheSameLibraryAndSystem()
    {
        RDZDataSetIdentifier identifier = new RDZDataSetIdentifier("127.0.0.1", "PROD.LOAD", "Data set");

        // The type name differs, yet the identifiers are expected to be equal. The hash line after
        // this expects the same with a null type name.
        assertEquals(identifier, new RDZDataSetIdentifier("127.0.0.1", "PROD.LOAD", "Other type"));
        assertEquals(identifier.hashCode(), new RDZDataSetIdentifier("127.0.0.1", "PROD.LOAD", null).hashCode());
        assertNotEquals(identifier, new RDZDataSetIdentifier("127.0.0.1", "PROD.LIB", "Data set"));
        assertNotEquals(identifier, new RDZDataSetIdentifier("127.0.0.2", "PROD.LOAD", "Data set"));
        // The null system is on the receiver's side, so its equals must cope with a null field of
        // its own.
        assertNotEquals(new RDZDataSetIdentifier(null, "PROD.LOAD", "Data set"), identifier);
    }

    @Test
    void memberIdentifierIsTheSameForTheSameSystemLibraryAndMember()
    {
        RDZPartitionedDataSetMemberIdentifier identifier = new RDZPartitionedDataSetMemberIdentifier("127.0.0.1",
                                                                                                     "PROD.SRC", "PAY");

        assertEquals(identifier, new RDZPartitionedDataSetMemberIdentifier("127.0.0.1", "PROD.SRC", "PAY"));
        assertEquals(identifier.hashCode(),
                     new RDZPartitionedDataSetMemberIdentifier("127.0.0.1", "PROD.SRC", "PAY").hashCode());
        assertNotEquals(identifier, new RDZPartitionedDataSetMemberIdentifier("127.0.0.1", "PROD.SRC", "PAY2"));
        assertNotEquals(identifier, new RDZPartitionedDataSetMemberIdentifier("127.0.0.1", "PROD.LIB", "PAY"));
        assertNotEquals(identifier, new RDZPartitionedDataSetMemberIdentifier("127.0.0.2", "PROD.SRC", "PAY"));
        // A null library on the receiver must give "not equal" and not throw.
        assertNotEquals(new RDZPartitionedDataSetMemberIdentifier("127.0.0.1", null, "PAY"), identifier);
        // Two identifiers whose fields are all null are expected to be equal.
        assertEquals(new RDZPartitionedDataSetMemberIdentifier(null, null, null),
                     new RDZPartitionedDataSetMemberIdentifier(null, null, null));
    }
}
