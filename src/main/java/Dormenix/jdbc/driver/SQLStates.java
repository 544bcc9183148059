/*
 * SQLState constants that ex implements, so its switch can name them unqualified. Class 08 marks
 * connection errors, 22 data errors and HY general errors.
 */
package Dormenix.jdbc.driver;

/**
 * SQLState strings of the errors that ex raises.
 */
interface SQLStates
{
    String COMMUNICATION_LINK_FAILURE     = "08S01";
    String STRING_DATA_RIGHT_TRUNCATION   = "22001";
    String NUMERIC_VALUE_OUT_OF_RANGE     = "22003";
    String INVALID_DATETIME_FORMAT        = "22007";
    String INVALID_CHARACTER_VALUE        = "22018";
    String INVALID_PARAMETER_VALUE        = "22023";
    String GENERAL_ERROR                  = "HY000";
}
