package be.RALDAVAN.pathfinding.graph.search

/**
 * Member-less base for the direction values a path can take.
 */
abstract class PathDirection {}
