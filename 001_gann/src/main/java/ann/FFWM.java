/*
 * Keeps the weights and connection flags of a feedforward network with one row per non-input node
 * and one column per node plus bias column 0, so column j (j ≥ 1) holds node j-1 and row i holds
 * node i+inputs. output and neti walk the layers forward; gradient runs neti, then walks back and
 * adds error derivatives into a second matrix of the same shape; backprop, momentum, quickprop and
 * rprop use that matrix to change w. addNode and deleteNode read positions from the Layers before
 * its own change, so they must be called first.
 */
package ann;

import java.io.BufferedReader;

import utils.MatUtils;

/**
 * Matriz de pesos numa rede Feedforward com conexoes atraves de camadas
 */

public class FFWM extends WeightMatrix {
/**
 * Construtor de copia
 */
	 public FFWM(FFWM A)
	 {
	  	this.y=A.y;
  	this.x=A.x;
  	con=new boolean[this.y][this.x];
  	w=new double[this.y][this.x];
  	for (int i=0;i<y;i++)
      	for (int j=0;j<x;j++)
  		{
  		con[i][j]=A.con[i][j];
  		w[i][j]=A.w[i][j];
  		}
	 }
	 /**
	  * Copy constructor
	  *
	  * Caso o segundo elemento seja true ele e' uma copia
	  */
		public FFWM(FFWM A,boolean copy)
		{
		 	this.y=A.y;
		this.x=A.x;
		con=new boolean[this.y][this.x];
		w=new double[this.y][this.x];
		// With copy false only the shape is taken: every flag stays false and every weight 0.
		if (copy) for (int i=0;i<y;i++)
									for (int j=0;j<x;j++)
							{
							con[i][j]=A.con[i][j];
							w[i][j]=A.w[i][j];
							}
		}

	public FFWM(BufferedReader B) throws Exception { super(B); }


		public FFWM(Layers l,boolean bias,boolean shortcuts)
		{	super(l.nodes() - l.inputs(),l.nodes() + 1);

		// Column 0 is the bias input, so every non-input node gets a bias link.
		if (bias) for (int i=0;i<y;i++) con[i][0]=true;

		// Shortcuts link only the last outputs rows, the output nodes, straight to each input
		// column 1..inputs.
		if (shortcuts) for (int i=y - l.outputs();i<y;i++) for (int j=1;j<=l.inputs();j++) con[i][j]=true;

		// Fully connects each layer h to the layer just before it, using the Layers ranges to turn
		// node ranges into row and column ranges.
		for (int h=1;h<l.size();h++)
											{
											int k1=l.minrange(h), yk1=l.y(k1), k2=l.maxrange(h), yk2=l.y(k2);
											for (int i=yk1;i<yk2;i++)
																							{
																							k1=l.minrange(h - 1);
																							int xk1=l.x(k1);
																							k2=l.maxrange(h - 1);
																							int xk2=l.x(k2);
																							for (int j=xk1;j<xk2;j++)
																																					con[i][j]=true;
																							}
											}
		}


	 public void output(double input[],Layers l,Function f[],double res[])
	  {
	  	// input[]->[inputs]:double
	  	// f[]->[nodes-inputs]:Function
	  	// res[]->double(>=outputs)
	  	int outputs=l.outputs(),inputs=l.inputs();
	  	// inp is indexed by column: inp[0]=1 feeds the bias, inp[1..inputs] the inputs, and each
	  	// later node's activation is written to its own column as its layer is done.
	  	double inp[]=new double[x];
	  	int n=inputs;
	     inp[0]=1.;
	     for (int i=0;i<n;i++) inp[i+1]=input[i];
	     int lsize=l.size();
			 for (int i=1;i<lsize;i++)
	     			{
	     			for (int k=0;k<l.size(i);k++)
	     				inp[n+k+1]=f[n+k-inputs].function(product(n-inputs+k,inp));
	     			n+=l.size(i);
	     			}
	     // The output layer fills the last outputs columns.
	     for (int i=0;i<outputs;i++) res[i]=inp[x-outputs+i];
	  }

	  /**
	   * Fills neti by node index: raw inputs for input nodes and the net input, before activation,
	   * for every other node.
	   */
	  public void neti(double [] input,Layers l,Function [] f,double [] neti)
	  	{
	  	int inputs=l.inputs();
	  	double inp[]=new double[x];
	     	int n=inputs;
	     	inp[0]=1.;
	     	for (int i=0;i<n;i++) {neti[i]=input[i];inp[i+1]=input[i];}
	     	int lsize=l.size(),j=n;
	     	for (int i=1;i<lsize;i++)
	     			{
	     			// Turns the previous layer's net inputs into activations in inp; for the first
	     			// hidden layer j already equals n, so the raw inputs are used as they are.
	     			for (;j<n;j++)
	     				inp[j+1]=f[j-inputs].function(neti[j]);
	     			for (int k=0;k<l.size(i);k++)
	     				neti[n+k]=product(n-inputs+k,inp);
	     			n+=l.size(i);
	     			}
	  }

	  public void gradient(double input[],double output[],Layers l,Function f[],double DMAX,double C,FFWM grad)
	  {
	  	int inputs=l.inputs(),lsize=l.size();
	  	double out[]=new double[x];
	  	double g[]=new double[y];
	  	// out has x slots but only the first nodes are written, one per node.
	  	neti(input,l,f,out);
	  	// Goes from the output layer back to the first hidden layer, so g of layer h is ready when
	  	// layer h-1 sums it.
	  	for (int h=lsize;h>1;h--)
	     			{
	        		int k1=l.y(l.minrange(h-1)), k2=l.y(l.maxrange(h-1));
	     			for (int i=k1;i<k2;i++)
	     						{
	     						double dsi;
	     						if (h!=lsize)
	     															{
	     															int k3=l.y(l.minrange(h)), k4=l.y(l.maxrange(h));
	     														 	dsi=0.;
	     														 	// A hidden node's delta sums the deltas of layer h
	     														 	// only, each weighted by the link from this node's
	     														 	// column i+inputs+1.
	     														 	for (int k=k3;k<k4;k++)
	     														 		if (con[k][i+inputs+1]) dsi+=g[k]*w[k][i+inputs+1];
	     														 	}
	     						else
	     							{
	     							// For an output node the delta starts as activation minus
	     							// target, e.g. 0.8 against 1 gives -0.2; it is set to 0 when
	     							// its size is below DMAX.
	     							dsi=-output[i-k1]+f[i].function(out[i+inputs]);
	     							if (Math.abs(dsi)<DMAX) dsi=0.;
	     							}
	     							// C is added to the activation derivative, so a node with zero
	     							// derivative still passes on C times its delta.
	     							dsi=dsi*(f[i].derive(out[i+inputs])+C);
	     						g[i]=dsi;
	     						//compute gradient
	     						grad.w[i][0]+=dsi; //bias
	     						l.x(l.minrange(h-2));
	     						int k4=l.x(l.maxrange(h-2));
									// Columns up to the end of the previous layer are scanned, so
									// shortcut links from earlier layers get a gradient too; input
									// columns use the raw input, others the activation of the
									// stored net input.
									for (int k=1;k<k4;k++)
		     										{
		     										if (con[i][k])
		     															{
		     															if (k-1<inputs) dsi=g[i]*out[k-1];
		     															else dsi=g[i]*f[k-1-inputs].function(out[k-1]);
		     															grad.w[i][k]+=dsi;
		     															}
		     										}
	     						}
	  			}
	  	}

		public void backprop(double rate, double decay, FFWM Et)
		{
		for (int i=0;i<y;i++)
							for (int j=0;j<x;j++)
										{
										if (con[i][j]) {
			     													//update the weight with decay
			     													w[i][j]-=rate*Et.w[i][j]+decay*w[i][j];
			     													//zero total error
			     													Et.w[i][j]=0.;
			   													}
										}
		}

		public void momentum(double rate,double u,FFWM Et,FFWM dwij1)
		{
			for (int i=0;i<y;i++)
								for (int j=0;j<x;j++)
											{
											if (con[i][j]) {
																			//compute dwij
				         											double dwij=-rate*Et.w[i][j]+u*dwij1.w[i][j];
				        											//change weight
				         											w[i][j]+=dwij;
				         											//zero total error
				         											Et.w[i][j]=0.;
				         											//record current weight change neeed for next momentum
				         											dwij1.w[i][j]=dwij;
																			}
											}
			}

		public void quickprop(double rate,double v,double dv,FFWM Et,FFWM Et1,FFWM dwij1)
		{
			double shrink_factor;
			// shrink_factor caps growth: a gradient still at least shrink_factor of the last one
			// takes the fixed step v*dwij, otherwise the secant step Etij/(Et1ij-Etij)*dwij; with
			// v=1.75 the factor is about 0.636.
			shrink_factor=v/(v+1.);for (int i=0;i<y;i++)
													for (int j=0;j<x;j++)
																{
																if (con[i][j])
																					{
																					double next_step=0.;
																					double dwij=dwij1.w[i][j];
																					double Etij=Et.w[i][j];
																					double Et1ij=Et1.w[i][j];
																					// After a positive step a plain gradient term is
																					// added only while the gradient is negative; after a
																					// negative one only while it is positive; after no
																					// step only that term is used.
																					if (dwij>0) {
																											if (Etij<0.) next_step+=-Etij*rate;
																											if (Etij<=shrink_factor*Et1ij) next_step+=v*dwij;
																							 				else next_step+=Etij/(Et1ij-Etij)*dwij;
																											}
																					else if (dwij<0) {
																														if (Etij>0.) next_step+=-Etij*rate;
																														if (Etij>=shrink_factor*Et1ij) next_step+=v*dwij;
																														else next_step+=Etij/(Et1ij-Etij)*dwij;
																														}
																					else next_step+=-Etij*rate;
																					//Change dwij-1 and add dwij to the current weight value
																					dwij1.w[i][j]=next_step;
																					w[i][j]+=next_step;
																					//Make this error previous error, then start the new error with the decay term
																					Et1.w[i][j]=Et.w[i][j];
																					// Et is left holding dv times the new weight, and
																					// its old value moves to Et1.
																					Et.w[i][j]=dv*w[i][j];
																					}
																}
		}

		public void rprop(double DMAX,double DECAY,FFWM dij,FFWM dij1,FFWM Et,FFWM Et1,FFWM dwij1)
			{
				// Step sizes stay between 1e-6 and DMAX, growing by 1.2 when the gradient keeps
				// its sign and halving when it flips: 0.1 becomes 0.12 or 0.05.
				double DMIN=1.e-6;
			double NLESS=.5;
		double NPLUS=1.2;
	for (int i=0;i<y;i++)
									{
									for (int j=0;j<x;j++)
												{
												if (con[i][j])
																	{
																	double dwij;
																	// The decay term is added to the gradient before its
																	// sign is compared with the last one.
																	Et.w[i][j]+=DECAY*w[i][j];
																 	double product = Et1.w[i][j] * Et.w[i][j];
																 	if (product>0)
																 							{//Calculate the change of dij
																 							dij.w[i][j] = Math.min(NPLUS*dij1.w[i][j],DMAX);
																 							//Calculate the change of wij
																 							dwij =- MatUtils.sign(Et.w[i][j])*dij.w[i][j];
																 							//Change the weight Wij
																 							w[i][j] += dwij;
																 							//Let Ej-1 = Ej
																 							Et1.w[i][j] = Et.w[i][j];
																 							}
																 	else if (product<0)
																 						{
																 						dij.w[i][j]=Math.max(NLESS*dij1.w[i][j],DMIN);
																 	 					dwij=0.;
																 	 					// After a sign flip the weight does not move and Et1
																 	 					// is set to 0, so the next call sees a product of 0
																 	 					// and takes the last branch with the halved step.
																 	 					Et1.w[i][j]=0.;
																 						}
																	else 							{
																 							//Calculate the change of wij
																 							dwij =- MatUtils.sign(Et.w[i][j])*dij.w[i][j];
																 							//Change the weight Wij
																 							w[i][j] += dwij;
																 							//Let Ej-1 = Ej
																 							Et1.w[i][j] = Et.w[i][j];
																 						}
																 	dwij1.w[i][j]=dwij;
																	dij1.w[i][j]=dij.w[i][j];
																	Et.w[i][j]=0.;
																	}
												}
									}
			}

 public void addNode(int node,Layers l) { addNode(node,l,false,1.); }
 public void addNode(int node,Layers l,double prob) { addNode(node,l,false,prob); }

/**
 * Inserts a new node right after node, with a new row l.y(node)+1 and a new column l.x(node)+1;
 * with newlayer the node starts a layer of its own after node's layer.
 */
public void addNode(int node,Layers l,boolean newlayer,double prob)
	{
	int nl=l.layer(node);
	if (newlayer) nl++;
	if (nl<=0) System.out.println("ERRO no WeightMatrix.addNode");
	y++;x++;
	boolean [][] new_con=new boolean [y][x];
	double [][] new_w=new double [y][x];
	for (int i=0;i<=l.y(node);i++)
					{
					for (int j=0;j<=l.x(node);j++)
								{
								new_con[i][j]=con[i][j];
								new_w[i][j]=w[i][j];
								}
					// Rows before the new one never take input from the new node; their later
					// columns move right by one.
					new_con[i][l.x(node)+1]=false;
					for (int j=l.x(node)+2;j<x;j++)
								{
								new_con[i][j]=con[i][j-1];
								new_w[i][j]=w[i][j-1];
								}
				}
				// Adicao do bias
				new_con[l.y(node)+1][0]=true;
				new_w[l.y(node)+1][0]=MatUtils.frandom(-1.,1.);
				// The new node links, each with probability prob and a weight from frandom(-1,1),
				// only to nodes of the layer before its own; its bias is always linked.
				for (int j=1;j<=l.x(node);j++)
												if (l.layer(j-1)==nl-1)
															if (Math.random()<=prob)
																			{
																			new_con[l.y(node)+1][j]=true;
																			new_w[l.y(node)+1][j]=MatUtils.frandom(-1.,1.);
																			}
															else new_con[l.y(node)+1][j]=false;
												else new_con[l.y(node)+1][j]=false;
								new_con[l.y(node)+1][l.x(node)+1]=false;
								for (int j=l.x(node)+2;j<x;j++)
																	new_con[l.y(node)+1][j]=false;
																		for (int i=l.y(node)+2;i<y;i++)
																												{
																												for (int j=0;j<=l.x(node);j++)
																																				{
																																				new_con[i][j]=con[i-1][j];
																																				new_w[i][j]=w[i-1][j];
																																				}
					// Rows after it are old rows shifted down; only nodes of the layer right after
					// the new node can take its output, layer nl+1 in the old Layers, or nl when a
					// new layer is inserted.
					if (!newlayer && l.layer(l.yton(i-1))==nl+1 || newlayer && l.layer(l.yton(i-1))==nl)
																																												if (Math.random()<=prob)
																																																				{
																																																				new_con[i][l.x(node)+1]=true;
																																																				new_w[i][l.x(node)+1]=MatUtils.frandom(-1.,1.);
																																																				}
																																												else new_con[i][l.x(node)+1]=false;
																																												else new_con[i][l.x(node)+1]=false;
																																												for (int j=l.x(node)+2;j<x;j++)
																																																							{
																																																							new_con[i][j]=con[i-1][j-1];
																																																							new_w[i][j]=w[i-1][j-1];
																																																							}
					}
		w=new_w;con=new_con;
	}

public void deleteNode(int node,Layers l)
	{
	int inputs=l.inputs();
	boolean isinput=(node<inputs);
	// Without braces only y depends on isinput: x always loses the node's column, and only a
	// non-input node also loses its row.
	if (!isinput) y--;x--;
	boolean [][] new_con=new boolean [y][x];
	double [][] new_w=new double [y][x];
	if (isinput)
					for (int i=0;i<y;i++)
								{
								for (int j=0;j<l.x(node);j++)
											{
											new_con[i][j]=con[i][j];
											new_w[i][j]=w[i][j];
											}
								for (int j=l.x(node);j<x;j++)
													{
													new_con[i][j]=con[i][j+1];
													new_w[i][j]=w[i][j+1];
													}
								}
	else
		{
		for (int i=0;i<l.y(node);i++)
																				{
																				for (int j=0;j<l.x(node);j++)
																								{
																								new_con[i][j]=con[i][j];
																								new_w[i][j]=w[i][j];
																								}
																				for (int j=l.x(node);j<x;j++)
																														{
																														new_con[i][j]=con[i][j+1];
																														new_w[i][j]=w[i][j+1];
																														}
																				}
			// Rows below the removed one move up one, and columns after the removed one move left
			// one.
			for (int i=l.y(node);i<y;i++)
																	{
																	for (int j=0;j<l.x(node);j++)
																					{
																					new_con[i][j]=con[i+1][j];
																					new_w[i][j]=w[i+1][j];
																					}
																	for (int j=l.x(node);j<x;j++)
																							{
																							new_con[i][j]=con[i+1][j+1];
																							new_w[i][j]=w[i+1][j+1];
																							}
																	}
				}
w=new_w;con=new_con;
}
}
