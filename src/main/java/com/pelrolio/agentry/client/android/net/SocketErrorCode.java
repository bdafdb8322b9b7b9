package com.pelrolio.agentry.client.android.net;

/**
 * Socket error codes reported to CORE with a socket failure. The codes are the Linux errno values
 * of the same names.
 */
public enum SocketErrorCode
{
	EMFILE(24),
	EDESTADDRREQ(89),
	EMSGSIZE(90),
	ENOPROTOOPT(92),
	EPROTONOSUPPORT(93),
	EOPNOTSUPP(95),
	EADDRINUSE(98),
	EADDRNOTAVAIL(99),
	ENETUNREACH(101),
	ENOBUFS(105),
	ENOTCONN(107);

	private final int _code;

	SocketErrorCode(int code)
	{
		_code = code;
	}

	public int getCode()
	{
		return _code;
	}
}
