/*
 * Hands out new Association and Tanglegramm objects from one lazily created instance, and every
 * create call returns a fresh object.
 */
package de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.factory;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.factory.ICophylogenyFactory;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Association;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Tanglegramm;

public class CophylogenyFactory implements ICophylogenyFactory {

	private static CophylogenyFactory singleton;

	/**
	 * The private constructor leaves this as the only way to get an instance, built on the first
	 * call.
	 */
	public static CophylogenyFactory getSingleton() {
		if (singleton == null) {
			singleton = new CophylogenyFactory();
		}
		return singleton;
	}

	private CophylogenyFactory() {
	}

	/**
	 * The covariant return type lets callers reach Association's getters without a cast.
	 */
	public Association createAssociation() {
		return new Association();
	}

	public Tanglegramm createTanglegramm() {
		return new Tanglegramm();
	}

}
