package e

/** compat.DispatchRunnable under the name MainFragment uses (kind 20: run a Function1 for the fragment). */
typealias x0_2 = compat.DispatchRunnable
