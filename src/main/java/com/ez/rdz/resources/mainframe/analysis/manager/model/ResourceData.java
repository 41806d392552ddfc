package com.ez.rdz.resources.mainframe.analysis.manager.model;

/**
 * A resource that an identifier found in the analysis repository.
 */
public interface ResourceData
{
}
