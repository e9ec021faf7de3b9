package contract;

/**
 * The service contract of a model that offers nothing (mvp.model.EmptyModel implements it); it
 * has no members.
 */
public interface EmptyService {
}
