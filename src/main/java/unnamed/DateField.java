package unnamed;

/** The calendar field a date series steps by. */
public enum DateField {
  YEAR, MONTH, DAY, HOUR, MINUTE, SECOND
}
