package Dormenix.jdbc.driver;

/**
 * Marker of the channel-manager side; nothing of it is used here.
 */
interface cm
{
}
