// Stand-in for the host tool's analysis selection page, the caller of the identifiers.
// SQLTableIdentifier looks its column title up in the message bundle of this page's package.
package com.ez.rdz.resources.mainframe.analysis;

public class RDZSelectAnalysisPage {
}
