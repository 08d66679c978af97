package cl.dralarel.dlm.commons.acquisition;

/**
 * Clase que representa una excepción asociada a DRALAREL.
 */
public class DRALARELException extends Exception {

	private static final long serialVersionUID = 1L;

	private int number;

	/**
	 * Constructor de la clase
	 * 
	 * @param number
	 *            Número entero que se utiliza para identificar a una excepción
	 *            específica.
	 */
	public DRALARELException(int number) {

		this.number = number;
	}

	/**
	 * Obtiene el Mensaje asociada a una determinada excepción.
	 * 
	 * @return Mensaje asociada a una determinada excepción.
	 */
	public String getExceptionString() {

		String str = null;
		switch (number) {
		case 0:
			str = "NoError";
			break;
		case 1:
			str = "FunctionError";
			break;
		case 2:
			str = "PortError";
			break;
		case 3:
			str = "BaudrateError";
			break;
		case 4:
			str = "DataError";
			break;
		case 5:
			str = "StopError";
			break;
		case 6:
			str = "ParityError";
			break;
		case 7:
			str = "CheckSumError";
			break;
		case 8:
			str = "ComPortNotOpen";
			break;
		case 9:
			str = "SendThreadCreateError";
			break;
		case 10:
			str = "SendCmdError";
			break;
		case 11:
			str = "ReadComStatusError";
			break;
		case 12:
			str = "StrCheck Error";
			break;
		case 13:
			str = "CmdError";
			break;
		case 14:
			str = "X";
			break;
		case 15:
			str = "TimeOut";
			break;
		case 16:
			str = "X";
			break;
		case 17:
			str = "ModuleId Error";
			break;
		case 18:
			str = "AdChannelError";
			break;
		case 19:
			str = "UnderRang";
			break;
		case 20:
			str = "ExceedRange";
			break;
		case 21:
			str = "InvalidateCounterValue";
			break;
		case 22:
			str = "InvalidateCounterValue";
			break;
		case 23:
			str = "InvalidateGateMode";
			break;
		case 24:
			str = "InvalidateChannelNo";
			break;
		case 25:
			str = "ComPortInUse";
			break;
		default:
			str = "UnknowNumberReturn";
			break;
		}

		return str;
	}

}
