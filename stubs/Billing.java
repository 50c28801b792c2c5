/**
 * Stand-in for the phone's billing service, which is not rebuilt here. It always answers
 * unpaid; only a test's own call may set paid.
 */
public final class Billing
{
    static boolean paid;    // set by tests only

    public static boolean isPaid()
    {
        return paid;
    }

    public static boolean buy()
    {
        return paid;
    }
}
