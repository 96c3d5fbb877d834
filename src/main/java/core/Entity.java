package core;

import java.io.Serializable;

/**
 * Base of the library's stored entities.
 */
public class Entity implements Serializable {

	private static final long serialVersionUID = 1L;
}
