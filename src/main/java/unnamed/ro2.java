package unnamed;

/**
 * What happens to an expedited work request once its quota is used up.
 */
public enum ro2 {

  /** The expedited work request that is out of quota can be run as a non expedited work. */
  RUN_AS_NON_EXPEDITED_WORK_REQUEST,

  /** The expedited work request that is out of quota will be dropped. */
  DROP_WORK_REQUEST
}
