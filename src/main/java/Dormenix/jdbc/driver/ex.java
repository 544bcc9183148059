/*
 * Turns a short driver code into a thrown SQLException, taking the message and SQLState from one
 * switch. test is the conditional form that cmp and idnCharSet call as a guard.
 */
package Dormenix.jdbc.driver;

import java.sql.SQLException;

/**
 * Raises the driver's errors by code; the code is the vendor code of the SQLException.
 */
class ex implements SQLStates
{
    static void test( boolean cond, short code ) throws SQLException
    {
        if ( cond )
        {
            exception(code);
        }
    }

    /**
     * Never returns normally. Callers such as idnCharSet.getId that must return a value still
     * write a return statement after the call.
     */
    static void exception( short code ) throws SQLException
    {
        String msg;
        String state;

        switch (code)
        {
            case 35: msg = "Buffer overflow while decoding";              state = STRING_DATA_RIGHT_TRUNCATION; break;
            case 37: msg = "Numeric precision or value out of range";     state = NUMERIC_VALUE_OUT_OF_RANGE;   break;
            case 39: msg = "Invalid date or time format";                 state = INVALID_DATETIME_FORMAT;      break;
            case 42: msg = "Invalid digit";                               state = INVALID_CHARACTER_VALUE;      break;
            case 43: msg = "Unknown character set";                       state = INVALID_PARAMETER_VALUE;      break;
            case 44: msg = "Communication link failure";                  state = COMMUNICATION_LINK_FAILURE;   break;
            // Unlisted codes still throw, as HY000 with a generic message.
            default: msg = "Driver error";                                state = GENERAL_ERROR;                break;
        }
        // The short code widens to the int vendor code, so getErrorCode returns the same number,
        // for example 44.
        throw new SQLException(msg, state, code);
    }
}
