package de.dorrivik.leipzig.informatik.pacosy.datastructure.api.factory;

/**
 * The common type of the factories that the NEXUS blocks and parsers build their objects with.
 */
public interface IDaoFactory {

}
