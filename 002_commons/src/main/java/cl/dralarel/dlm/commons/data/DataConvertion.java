package cl.dralarel.dlm.commons.data;

/**
 * @class: DataConvertion 
 * @description: Esta clase provee las funcionalidades necesarias para 
 * transformar los datos en su valor real, es decir, en el tipo de dato 
 * y unidades del proceso a que corresponde. 
 */
public class DataConvertion {

	/**
	 * La función que convierte el dato de acuerdo al escalamiento.
	 * 
	 * @param data :valor del dato a ser convertido.
	 * @param slope :Pendiente de la conversión.
	 * @param offset :Desplazamiento de la conversión.
	 * @return float :Dato convertido de acuerdo al valor de slope y offset
	 */
	public static float linearScaleData( float data, float slope, float offset ) {
		float conv;
		// y = slope*x + offset. With slope 6.25 and offset -25, a raw 12 becomes 50.
		conv = slope*data+offset;
		return conv;
	}
}
